/*
 * Serializable admin post payload; only title and body lack defaults, so any other omitted field
 * decodes as News, a default Audience, false or null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdminPostRequest(
    val tab: FeedTab = FeedTab.News,
    val title: String,
    val body: String,
    val imageUrl: String? = null,
    val requiresAck: Boolean = false,
    val recognitionValue: String? = null,
    val author: Author? = null,
    val audience: Audience = Audience(),
    val publicationStatus: PublicationStatus? = null,
    val scheduledAt: String? = null,
    val expectedRevision: Long? = null
)
