/*
 * Composes a progress summary on HeroCard: a muted mint label, a bold white headline, then a
 * rounded 8 dp track with a lime fill whose width is fraction of the track.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.designsystem.PerchPalette

/** Dark-green hero: a [label], a large [headline] and a lime bar filled to [fraction] (0..1). */
@Composable
internal fun ProgressHeroCard(label: String, headline: String, fraction: Float) {
    HeroCard {
        Column(Modifier.padding(20.dp)) {
            Text(
                label,
                color = PerchPalette.Mint.copy(alpha = 0.85f),
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                headline,
                color = Color.White,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.height(12.dp))
            // The outer box is the full-width track at 18% white. The inner box is drawn on top of
            // it from the start edge.
            Box(
                Modifier.fillMaxWidth().height(8.dp).background(Color.White.copy(alpha = 0.18f), CircleShape),
            ) {
                // fillMaxWidth(fraction) measures against the track's width, so fraction 0.4 on a
                // 280 dp track gives a 112 dp lime bar. Both boxes use CircleShape, so the end of
                // the fill is rounded too.
                Box(Modifier.fillMaxWidth(fraction).height(8.dp).background(PerchPalette.Lime, CircleShape))
            }
        }
    }
}
