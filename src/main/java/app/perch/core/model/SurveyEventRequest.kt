/*
 * Serializable payload for one survey event in a session; attempt and question ids default to null
 * when omitted.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyEventRequest(
    val eventId: String,
    val sessionId: String,
    val type: SurveyEventType,
    val attemptId: String? = null,
    val questionId: String? = null,
)
