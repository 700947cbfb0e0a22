package app.perch.feature.services

import androidx.compose.ui.graphics.Color

/** Container/content color pair used to tint a service. */
internal data class ServiceTint(
    val container: Color,
    val content: Color,
)
