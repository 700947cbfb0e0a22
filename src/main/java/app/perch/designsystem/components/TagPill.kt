/*
 * Draws a compact label as Text inside a CircleShape Surface. The Surface supplies contentColor,
 * which the Text inherits as its colour because none is set on it.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A small rounded label (a kind, a status, a badge) in [color] with [contentColor] text. */
@Composable
internal fun TagPill(
    text: String,
    color: Color,
    contentColor: Color,
    verticalPadding: Dp = 4.dp,
    horizontalPadding: Dp = 10.dp,
) {
    Surface(shape = CircleShape, color = color, contentColor = contentColor) {
        // The pill's size comes only from the text plus horizontalPadding and verticalPadding; the
        // defaults of 10 and 4 dp around a labelSmall line make a short badge.
        Text(
            text,
            modifier = Modifier.padding(horizontal = horizontalPadding, vertical = verticalPadding),
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
