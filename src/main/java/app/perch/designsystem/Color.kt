/*
 * Defines the app's color sets: a light and a dark Material 3 color scheme, and a light and dark
 * pair of extra colors for roles Material has no slot for, such as success and accents. Brand
 * roles come from PerchPalette, and the other roles use literal values. The extra set reaches
 * composables through LocalPerchExtraColors, which PerchTheme.extra reads. Nothing here chooses
 * between light and dark.
 */
package app.perch.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Grass is primary here and Lime is inversePrimary, the reverse of the dark scheme. Roles not
 * passed, such as scrim or surfaceTint, keep the lightColorScheme defaults.
 */
val PerchLightColorScheme: ColorScheme = lightColorScheme(
    primary = PerchPalette.Grass,
    onPrimary = Color.White,
    primaryContainer = PerchPalette.LimeLight,
    onPrimaryContainer = Color(0xFF042B08),
    inversePrimary = PerchPalette.Lime,
    secondary = Color(0xFF4E5949),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEDF2E6),
    onSecondaryContainer = Color(0xFF171D14),
    tertiary = Color(0xFF55701C),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD9F0A8),
    onTertiaryContainer = Color(0xFF121F00),
    background = Color(0xFFFCFDF9),
    onBackground = Color(0xFF171D14),
    surface = Color(0xFFFCFDF9),
    onSurface = Color(0xFF171D14),
    surfaceVariant = Color(0xFFE4EBDB),
    onSurfaceVariant = Color(0xFF4E5949),
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color(0xFFF5F8F0),
    surfaceContainer = Color(0xFFEDF2E6),
    surfaceContainerHigh = Color(0xFFE4EBDB),
    surfaceContainerHighest = Color(0xFFDFE6D6),
    outline = Color(0xFF6F7A68),
    outlineVariant = Color(0xFFDFE6D6),
    error = Color(0xFFBA1A1A),
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),
    inverseSurface = Color(0xFF2C3228),
    inverseOnSurface = Color(0xFFF0F4EA),
)

/**
 * Mirrors the light scheme: Lime becomes primary with DarkGreen as its content color, and Grass
 * moves to primaryContainer and inversePrimary. Some values reuse light-scheme values in other
 * roles. For example, inverseOnSurface here equals the light inverseSurface, and
 * onTertiaryContainer here equals the light tertiaryContainer.
 */
val PerchDarkColorScheme: ColorScheme = darkColorScheme(
    primary = PerchPalette.Lime,
    onPrimary = PerchPalette.DarkGreen,
    primaryContainer = PerchPalette.Grass,
    onPrimaryContainer = PerchPalette.LimeLight,
    inversePrimary = PerchPalette.Grass,
    secondary = Color(0xFFB6C2AC),
    onSecondary = Color(0xFF222B1D),
    secondaryContainer = Color(0xFF38412F),
    onSecondaryContainer = Color(0xFFDCE7CE),
    tertiary = PerchPalette.LimeLight,
    onTertiary = Color(0xFF1B2E0A),
    tertiaryContainer = Color(0xFF2E4712),
    onTertiaryContainer = Color(0xFFD9F0A8),
    background = Color(0xFF0E120C),
    onBackground = Color(0xFFE0E5D9),
    surface = Color(0xFF0E120C),
    onSurface = Color(0xFFE0E5D9),
    surfaceVariant = Color(0xFF3C4436),
    onSurfaceVariant = Color(0xFFC0CAB6),
    surfaceContainerLowest = Color(0xFF090C07),
    surfaceContainerLow = Color(0xFF161B13),
    surfaceContainer = Color(0xFF1A2016),
    surfaceContainerHigh = Color(0xFF232A1E),
    surfaceContainerHighest = Color(0xFF2C3427),
    outline = Color(0xFF89927F),
    outlineVariant = Color(0xFF3C4436),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6),
    inverseSurface = Color(0xFFE0E5D9),
    inverseOnSurface = Color(0xFF2C3228),
)

/**
 * Apart from the three success colors, every field refers to a PerchPalette entry. The dark set is
 * copied from this one, so a palette change shows up in both.
 */
val LightPerchExtraColors = PerchExtraColors(
    lime = PerchPalette.Lime,
    limeContainer = PerchPalette.LimeLight,
    mint = PerchPalette.Mint,
    heroDark = PerchPalette.DarkGreen,
    success = Color(0xFF146C43),
    successContainer = Color(0xFFD8F3E3),
    onSuccessContainer = Color(0xFF0B4A2C),
    accentAmber = PerchPalette.Amber,
    accentCoral = PerchPalette.Coral,
    accentViolet = PerchPalette.Violet,
    accentBlue = PerchPalette.Blue,
)

// Same as the light set, with the success container colors swapped.
val DarkPerchExtraColors = LightPerchExtraColors.copy(
    successContainer = Color(0xFF0B4A2C),
    onSuccessContainer = Color(0xFFD8F3E3),
)

/**
 * Defaults to the light extras, so a read with no provider above it gets the light set. Because
 * the local is static, providing a new value recomposes all content under the provider, not only
 * the composables that read it.
 */
val LocalPerchExtraColors: ProvidableCompositionLocal<PerchExtraColors> =
    staticCompositionLocalOf { LightPerchExtraColors }
