/*
 * Serializable story model carrying its slides, publication status, optional schedule, audience
 * and revision.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Decoding input that lacks the defaulted fields gives a published, unscheduled story at revision
 * 1.
 */
@Serializable
data class Story(
    val id: String,
    val title: String,
    val slides: List<StorySlide>,
    val publicationStatus: PublicationStatus = PublicationStatus.Published,
    val scheduledAt: String? = null,
    val audience: Audience = Audience(),
    val revision: Long = 1,
)
