/*
 * Holds one serializable media entry, with duration and date kept as ready-made display strings.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaItem(
    val id: String,
    val title: String,
    val description: String,
    val kind: MediaKind,
    val durationLabel: String,
    val author: String,
    val emoji: String,
    val dateLabel: String,
)
