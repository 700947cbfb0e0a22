/*
 * Serializable pair of a topic and a feed tab; tab defaults to News.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AiGeneratePostRequest(
    val topic: String,
    val tab: FeedTab = FeedTab.News,
)
