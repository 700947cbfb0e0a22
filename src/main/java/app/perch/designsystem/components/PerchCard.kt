/*
 * Provides the shared card surface: one rounded, shadowed Surface whose corner radius, colours and
 * elevation default to the list-card look and can be overridden, as HeroCard and LedgerRow do.
 * contentColor defaults to contentColorFor(color), the theme's matching on-colour, so text inside
 * follows whatever fill is chosen.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The white rounded card of lists and sections, lifted by a light shadow. With [onClick] the
 * whole card is the tap target.
 */
@Composable
internal fun PerchCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    cornerRadius: Dp = 16.dp,
    color: Color = MaterialTheme.colorScheme.surfaceContainerLowest,
    contentColor: Color = contentColorFor(color),
    shadowElevation: Dp = 1.dp,
    content: @Composable () -> Unit,
) {
    // Surface's clickable overload takes a non-null onClick, so a null onClick picks the plain
    // overload, which adds no ripple or click handling.
    if (onClick != null) {
        Surface(
            onClick = onClick,
            modifier = modifier,
            shape = RoundedCornerShape(cornerRadius),
            color = color,
            contentColor = contentColor,
            shadowElevation = shadowElevation,
            content = content,
        )
    } else {
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(cornerRadius),
            color = color,
            contentColor = contentColor,
            shadowElevation = shadowElevation,
            content = content,
        )
    }
}
