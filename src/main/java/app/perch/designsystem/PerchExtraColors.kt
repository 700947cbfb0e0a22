/*
 * Holds brand and status colors that Material's ColorScheme has no slots for. Being a data class,
 * it allows copy-based variants.
 */
package app.perch.designsystem

import androidx.compose.ui.graphics.Color

data class PerchExtraColors(
    val lime: Color,
    val limeContainer: Color,
    val mint: Color,
    val heroDark: Color,
    val success: Color,
    val successContainer: Color,
    val onSuccessContainer: Color,
    val accentAmber: Color,
    val accentCoral: Color,
    val accentViolet: Color,
    val accentBlue: Color,
)
