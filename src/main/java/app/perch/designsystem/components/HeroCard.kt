package app.perch.designsystem.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.perch.designsystem.PerchPalette

/**
 * The full-width dark hero card at the top of a screen or section, mint text on [color]. With
 * [onClick] the whole card is the tap target.
 */
@Composable
internal fun HeroCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    color: Color = PerchPalette.DarkGreen,
    content: @Composable () -> Unit,
) {
    PerchCard(
        modifier.fillMaxWidth(),
        onClick = onClick,
        cornerRadius = 20.dp,
        color = color,
        contentColor = PerchPalette.Mint,
        shadowElevation = 0.dp,
        content = content,
    )
}
