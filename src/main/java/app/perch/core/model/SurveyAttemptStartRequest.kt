/*
 * Serializable holder of six optional values for starting a survey attempt, each defaulting to
 * null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * With every default null, kotlinx.serialization decodes input that omits any field.
 */
@Serializable
data class SurveyAttemptStartRequest(
    val attemptId: String? = null,
    val respondentKey: String? = null,
    val deviceId: String? = null,
    val identityMode: SurveyIdentityMode? = null,
    val surveyVersion: Int? = null,
    val occurrenceId: String? = null,
)
