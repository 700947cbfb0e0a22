/*
 * Holds one back-arrow icon lambda as a property, so every caller reuses the same instance.
 */
package app.perch.feature.media

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import app.perch.navigation.PerchIcons

/**
 * A null content description marks the icon as decorative for accessibility.
 */
internal object MediaHubScreenComposableSingletons {
    // Back arrow icon tinted with the surface content colour.
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = PerchIcons.back,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
