/*
 * Serializable record of one typed survey event with its survey, session digest and time; attempt
 * and question ids may be null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyEvent(
    val id: String,
    val surveyId: String,
    val sessionDigest: String,
    val type: SurveyEventType,
    val occurredAt: String,
    val attemptId: String? = null,
    val questionId: String? = null,
)
