package app.perch.feature.home

import androidx.compose.ui.graphics.Color

/**
 * A banner's visual treatment: a [gradient] plus the readable [content]/[kickerBackground] colours
 * that sit on it.
 */
data class BannerStyle(
    val gradient: List<Color>,
    val content: Color,
    val kickerBackground: Color,
)
