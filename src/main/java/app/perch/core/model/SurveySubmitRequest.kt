/*
 * Serializable survey submission payload: a required answer list plus optional metadata, each
 * defaulting to null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx.serialization decode input that omits any of those metadata keys.
 */
@Serializable
data class SurveySubmitRequest(
    val answers: List<SurveyAnswer>,
    val submissionId: String? = null,
    val durationSeconds: Int? = null,
    val attemptId: String? = null,
    val respondentKey: String? = null,
    val deviceId: String? = null,
    val identityMode: SurveyIdentityMode? = null,
    val surveyVersion: Int? = null,
    val occurrenceId: String? = null,
)
