/*
 * Serializable record of one survey attempt, with its answers, timing and identity digests;
 * completion is derived from whether a finish time is set.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from decoded input and then take those defaults.
 */
@Serializable
data class SurveyAttempt(
    val id: String,
    val surveyId: String,
    val surveyVersion: Int = 1,
    val startedAt: String,
    val completedAt: String? = null,
    val answers: List<SurveyAnswer> = emptyList(),
    val durationSeconds: Int? = null,
    val identityMode: SurveyIdentityMode = SurveyIdentityMode.Anonymous,
    val respondentDigest: String? = null,
    val deviceDigest: String? = null,
    val saveSequence: Long = 0,
    val occurrenceId: String = "single",
) {
    /**
     * A getter with no backing field, so it is not serialized and always matches completedAt.
     */
    val completed: Boolean
        get() = completedAt != null
}
