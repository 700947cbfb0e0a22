/*
 * Draws the form's main action as a full-width pill Surface whose colours follow enabled and busy,
 * holding either a bold centred label or a small mint spinner. Taps reach onClick only while
 * enabled; busy alone does not block them. A caller that wants no taps during work passes enabled
 * false as well, as the sign-in form does.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.perch.designsystem.PerchPalette

/**
 * The full-width dark-green button of a form. Greyed while not [enabled]; while [busy] it keeps
 * its colours and shows a spinner in place of the [label].
 */
@Composable
internal fun PrimaryButton(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
) {
    // enabled || busy keeps the dark-green fill when busy is true and enabled is false, so a
    // running request looks active rather than greyed. For example, enabled false with busy true
    // gives dark green with a spinner, and taps are ignored.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        shape = CircleShape,
        color = if (enabled || busy) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
        contentColor = if (enabled || busy) PerchPalette.Mint else MaterialTheme.colorScheme.outline,
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            if (busy) {
                // 12 dp of padding around a 22 dp spinner makes a 46 dp tall box, close to the
                // label's height with its 15 dp vertical padding, so the button barely changes
                // size when busy toggles.
                CircularProgressIndicator(
                    modifier = Modifier.padding(12.dp).size(22.dp),
                    color = PerchPalette.Mint,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    label,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 15.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}
