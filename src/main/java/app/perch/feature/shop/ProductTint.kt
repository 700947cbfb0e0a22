/*
 * Holds a start colour, an end colour and a content colour for a product.
 */
package app.perch.feature.shop

import androidx.compose.ui.graphics.Color

internal data class ProductTint(
    val start: Color,
    val end: Color,
    val content: Color,
)
