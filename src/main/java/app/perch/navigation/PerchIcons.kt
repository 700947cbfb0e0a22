package app.perch.navigation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/** Builds a 24dp icon from one or more path strings, each filled black. */
private fun perchIcon(
    name: String,
    vararg pathData: String
): ImageVector = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = 24f,
    viewportHeight = 24f
).apply {
    // Each string becomes a separate path, drawn in order, so later paths paint over earlier ones.
    // No strings gives an empty icon.
    pathData.forEach { data ->
        addPath(
            pathData = addPathNodes(data),
            fill = SolidColor(Color.Black)
        )
    }
}.build()
