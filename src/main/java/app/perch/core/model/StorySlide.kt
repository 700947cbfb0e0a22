/*
 * Describes one story slide for kotlinx serialization.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from decoded input; durationMs then becomes five
 * seconds.
 */
@Serializable
data class StorySlide(
    val id: String,
    val kind: StorySlideKind,
    val bg: String,
    val title: String,
    val body: String = "",
    val pollQuestion: String = "",
    val pollOptions: List<String> = emptyList(),
    val durationMs: Long = 5000,
    val imageUrl: String? = null,
    val linkUrl: String? = null,
)
