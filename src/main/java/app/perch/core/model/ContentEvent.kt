/*
 * Serializable record of one content interaction, with its receive time kept as a string.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentEvent(
    val eventId: String,
    val contentType: AnalyticsContentType,
    val contentId: String,
    val eventType: ContentEventType,
    val receivedAt: String,
)
