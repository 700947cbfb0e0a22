/*
 * Draws the back icon, tinted with the current theme's onSurface colour.
 */
package app.perch.feature.events

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.perch.navigation.PerchIcons

@Composable
internal fun EventsScreenBackIcon() {
    // A null content description marks the icon as decorative for accessibility services.
    Icon(
        PerchIcons.back,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
