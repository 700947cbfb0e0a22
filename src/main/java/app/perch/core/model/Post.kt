/*
 * Holds one feed post as an immutable serializable value: author, tab, text, optional image,
 * counters, the viewer's like and acknowledgement flags, audience, publication state and revision.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be missing, but id, author, tab, title, body and
 * createdLabel must be present.
 */
@Serializable
data class Post(
    val id: String,
    val author: Author,
    val tab: FeedTab,
    val title: String,
    val body: String,
    val imageUrl: String? = null,
    val likeCount: Int = 0,
    val likedByMe: Boolean = false,
    val commentCount: Int = 0,
    val createdLabel: String,
    val requiresAck: Boolean = false,
    val ackedByMe: Boolean = false,
    val recognitionValue: String? = null,
    val audience: Audience = Audience(),
    val publicationStatus: PublicationStatus = PublicationStatus.Published,
    val scheduledAt: String? = null,
    val revision: Long = 1L,
)
