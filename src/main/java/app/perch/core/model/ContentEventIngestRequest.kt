/*
 * Serializable event payload with the same fields as ContentEvent except receivedAt.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentEventIngestRequest(
    val eventId: String = "",
    val contentType: AnalyticsContentType,
    val contentId: String = "",
    val eventType: ContentEventType,
)
