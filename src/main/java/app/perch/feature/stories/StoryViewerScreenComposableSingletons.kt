/*
 * Holds one composable lambda that draws a white close icon with a fixed content description.
 */
package app.perch.feature.stories

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.perch.navigation.PerchIcons

/**
 * Because this is an object, the lambda is created once and every caller reuses the same instance.
 */
internal object StoryViewerScreenComposableSingletons {
    // White close icon shown in the story viewer.
    internal val closeIcon: @Composable () -> Unit = {
        Icon(PerchIcons.close, contentDescription = "Закрыть", tint = Color.White)
    }
}
