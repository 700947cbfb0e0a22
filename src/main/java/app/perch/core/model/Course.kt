/*
 * Holds a course's catalogue details and the learner's status, progress and flags; only the first
 * five properties need values.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input and take those defaults.
 */
@Serializable
data class Course(
    val id: String,
    val title: String,
    val category: String,
    val durationMinutes: Int,
    val format: String,
    val rewardPoints: Int = 0,
    val status: CourseStatus = CourseStatus.Assigned,
    val progressPercent: Int = 0,
    val dueLabel: String? = null,
    val urgent: Boolean = false,
    val mandatory: Boolean = false,
    val assigned: Boolean = false,
)
