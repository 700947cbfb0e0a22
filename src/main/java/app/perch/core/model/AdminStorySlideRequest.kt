package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Body of an admin request describing a single story slide.
 */
@Serializable
data class AdminStorySlideRequest(
    val kind: StorySlideKind,
    val bg: String = "#0F5A05",
    val title: String,
    val body: String = "",
    val pollQuestion: String = "",
    val pollOptions: List<String> = emptyList(),
    val durationMs: Long = 5_000L,
    val imageUrl: String? = null,
    val linkUrl: String? = null,
)
