/*
 * Draws a tinted icon inside a filled circle. Surface clips to the circle and supplies
 * contentColor, which Icon picks up as its tint.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/** An [icon] of [size] in [contentColor] on a [color] circle, [padding] around it. */
@Composable
internal fun CircleIcon(
    icon: ImageVector,
    color: Color,
    contentColor: Color,
    padding: Dp,
    size: Dp,
    contentDescription: String? = null,
) {
    Surface(shape = CircleShape, color = color, contentColor = contentColor) {
        // Padding comes before size, so the circle's diameter is size plus twice the padding: size
        // 20 dp with padding 8 dp gives a 36 dp circle.
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.padding(padding).size(size))
    }
}
