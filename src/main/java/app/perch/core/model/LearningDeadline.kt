/*
 * Serializable deadline record linked to a course by courseId, with an urgent flag.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class LearningDeadline(
    val courseId: String,
    val title: String,
    val detailsLabel: String,
    val urgent: Boolean
)
