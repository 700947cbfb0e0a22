/*
 * Picks a gradient pair from a seed string and fills a box with it, with a centered white icon.
 * The same seed always lands on the same pair, so a cover keeps its colors across recompositions.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// Gradient color pairs for post covers.
private val CoverGradients = listOf(
    listOf(Color(0xFF34D399), Color(0xFF0E9F6E)),
    listOf(Color(0xFF818CF8), Color(0xFF4F46B5)),
    listOf(Color(0xFFFBBF6D), Color(0xFFE1731B)),
    listOf(Color(0xFF7DD3FC), Color(0xFF2563AB)),
    listOf(Color(0xFFF0ABFC), Color(0xFFB03A76)),
)

/** A gradient cover panel with a centered icon. */
@Composable
fun PostCover(
    seed: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
) {
    // Taking the remainder before abs keeps the index non-negative for every hash.
    val colors = CoverGradients[kotlin.math.abs(seed.hashCode() % CoverGradients.size)]
    // With the default start and end, the gradient runs from the top-left corner (first color) to
    // the bottom-right (second); a hash of -7 gives -7 % 5 = -2, so abs picks the third pair.
    Box(
        modifier = modifier.background(Brush.linearGradient(colors)),
        contentAlignment = Alignment.Center,
    ) {
        // The null description leaves the icon out of accessibility, and 0.55 alpha lets the
        // gradient show through the white tint.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier
                .alpha(0.55f)
                .size(44.dp),
        )
    }
}
