/*
 * Draws a compact pill-shaped text button whose fill and text colour flip together on primary. It
 * is dark green with mint text, or else the theme's surfaceContainerHigh with onSurface text.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.perch.designsystem.PerchPalette

/** A small rounded button with a text label; [primary] draws it dark green. */
@Composable
internal fun PillButton(label: String, onClick: () -> Unit, primary: Boolean = false, enabled: Boolean = true) {
    // enabled false makes Surface ignore taps; the fill and text colours depend only on primary.
    Surface(
        onClick = onClick,
        enabled = enabled,
        shape = CircleShape,
        color = if (primary) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
        contentColor = if (primary) PerchPalette.Mint else MaterialTheme.colorScheme.onSurface,
    ) {
        // The 14 by 8 dp padding around the label sets the pill's size, and CircleShape rounds its
        // ends fully at any width.
        Text(
            label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
