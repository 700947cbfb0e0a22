/*
 * Serializable enum of the three media kinds a MediaItem can carry.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class MediaKind { Video, Podcast, Show }
