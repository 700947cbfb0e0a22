/*
 * Gives composables access to the extra colors currently provided through LocalPerchExtraColors.
 */
package app.perch.designsystem

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object PerchTheme {
    val extra: PerchExtraColors
        @Composable
        @ReadOnlyComposable
        get() = LocalPerchExtraColors.current
}
