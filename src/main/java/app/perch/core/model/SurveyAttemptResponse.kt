/*
 * Holds one survey attempt and its answers for kotlinx serialization.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails without attemptId, status, surveyVersion or startedAt; other missing fields take
 * their defaults.
 */
@Serializable
data class SurveyAttemptResponse(
    val attemptId: String,
    val status: String,
    val surveyVersion: Int,
    val startedAt: String,
    val completedAt: String? = null,
    val answers: List<SurveyAnswer> = emptyList(),
    val durationSeconds: Int? = null,
    val saveSequence: Long = 0,
    val occurrenceId: String = "single",
)
