package app.perch.designsystem.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color

import app.perch.core.barcode.Code128

/** Modules of empty ground left on each side of the bars. */
private const val QuietZoneModules = 10

/** Decorative barcode stripes drawn from real Code 128 encoding of [code]. */
@Composable
fun BarcodeStripes(
    code: String,
    modifier: Modifier = Modifier,
    barColor: Color = Color(0xFF17171C),
) {
    val widths = remember(code) { Code128.encodeDigits(code) }
    // Recomputed only when the encoding changes; an empty encoding leaves the loop with nothing to
    // draw. Scanners need a quiet zone of 10 modules on each side, kept empty here.
    val totalUnits = remember(widths) { widths.sum() + 2 * QuietZoneModules }
    Canvas(modifier = modifier) {
        // Widths are in module units; scale to fill the canvas width.
        val moduleWidth = size.width / totalUnits
        var drawn = QuietZoneModules * moduleWidth
        widths.forEachIndexed { index, units ->
            val w = units * moduleWidth
            // Even indices are bars and odd indices are spaces, since Code 128 symbols start with
            // a bar.
            if (index % 2 == 0) {
                drawRect(
                    color = barColor,
                    topLeft = Offset(drawn, 0f),
                    size = Size(w, size.height),
                )
            }
            // Spaces advance the position too, so each gap keeps its own width.
            drawn += w
        }
    }
}
