/*
 * Serializable story payload where the title and slides are required and the other fields have
 * defaults.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization lets fields that have defaults be left out of the input.
 */
@Serializable
data class AdminStoryRequest(
    val title: String,
    val slides: List<AdminStorySlideRequest>,
    val audience: Audience = Audience(),
    val publicationStatus: PublicationStatus? = null,
    val scheduledAt: String? = null,
    val expectedRevision: Long? = null,
)
