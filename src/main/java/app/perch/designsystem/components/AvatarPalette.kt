package app.perch.designsystem.components

import androidx.compose.ui.graphics.Color

// Background and content colors for an avatar.
internal data class AvatarPalette(val background: Color, val content: Color)
