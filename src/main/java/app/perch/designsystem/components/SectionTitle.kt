/*
 * Draws a section heading as a semibold titleMedium Text in the onSurface colour. The gap to the
 * following content is 8 dp unless the caller passes another value.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Heading of a section inside a scrolling screen, [bottomPadding] above the section's content. */
@Composable
internal fun SectionTitle(text: String, bottomPadding: Dp = 8.dp) {
    // The padding is part of the Text's own modifier, so callers need no Spacer below it.
    Text(
        text,
        modifier = Modifier.padding(bottom = bottomPadding),
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        color = MaterialTheme.colorScheme.onSurface,
    )
}
