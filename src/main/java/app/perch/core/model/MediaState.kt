/*
 * Wraps a list of MediaItem entries as one serializable state object.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaState(
    val items: List<MediaItem>,
)
