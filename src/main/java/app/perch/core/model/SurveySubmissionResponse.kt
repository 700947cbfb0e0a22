/*
 * Models the reply to a survey submission; when decoding, only status is required.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from the input take the defaults declared below.
 */
@Serializable
data class SurveySubmissionResponse(
    val status: String,
    val attemptId: String = "",
    val surveyVersion: Int = 1,
    val duplicate: Boolean = false,
    val occurrenceId: String = "single",
)
