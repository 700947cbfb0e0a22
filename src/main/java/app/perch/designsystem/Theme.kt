/*
 * Builds the app's Material theme from optional hex brand colors. PerchTheme gets a seed through
 * resolveBrandSeed, which parses hex with parseBrandColor. When a seed exists and is not
 * PerchPalette.Grass, PerchTheme overrides parts of the base light or dark scheme and the extra
 * colors with blends of the seed toward white or black. The extra colors reach the content through
 * LocalPerchExtraColors, and MaterialTheme adds the shared shapes and typography.
 */
package app.perch.designsystem

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp

import app.perch.core.model.Branding
import app.perch.core.tenant.defaultTenantConfig

val PerchShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

/**
 * Reads made without a provider get the default tenant's branding.
 */
val LocalTenantBranding = staticCompositionLocalOf<Branding> { defaultTenantConfig.branding }

@Composable
fun PerchTheme(
    darkTheme: Boolean = false,
    seedColor: String? = null,
    darkSeedColor: String? = null,
    content: @Composable () -> Unit
) {
    val seed = resolveBrandSeed(seedColor, darkSeedColor, darkTheme)
    // A Grass seed counts as no seed, so the base schemes are used unchanged.
    val colors =
        if (seed != null && seed != PerchPalette.Grass) {
            if (darkTheme) {
                // The dark scheme keeps the raw seed only as inversePrimary and uses lightened
                // variants for primary.
                PerchDarkColorScheme.copy(
                    primary = lighten(seed, 0.42f),
                    onPrimary = darken(seed, 0.72f),
                    primaryContainer = darken(seed, 0.18f),
                    onPrimaryContainer = lighten(seed, 0.72f),
                    inversePrimary = seed
                )
            } else {
                // onPrimary is black or white, whichever readableOn picks against the raw seed.
                PerchLightColorScheme.copy(
                    primary = seed,
                    onPrimary = readableOn(seed),
                    primaryContainer = lighten(seed, 0.72f),
                    onPrimaryContainer = darken(seed, 0.72f),
                    inversePrimary = lighten(seed, 0.42f),
                    tertiary = darken(seed, 0.16f),
                    tertiaryContainer = lighten(seed, 0.80f)
                )
            }
        } else if (darkTheme) PerchDarkColorScheme else PerchLightColorScheme

    // Uses the same Grass exemption as the Material colors, so both palettes switch together.
    val extraColors =
        (if (darkTheme) DarkPerchExtraColors else LightPerchExtraColors).let { base ->
            if (seed == null || seed == PerchPalette.Grass) {
                base
            } else {
                base.copy(
                    lime = if (darkTheme) lighten(seed, 0.42f) else lighten(seed, 0.30f),
                    limeContainer = if (darkTheme) lighten(seed, 0.15f) else lighten(seed, 0.72f),
                    mint = if (darkTheme) lighten(seed, 0.08f) else lighten(seed, 0.90f),
                    heroDark = if (darkTheme) darken(seed, 0.35f) else darken(seed, 0.50f)
                )
            }
        }

    CompositionLocalProvider(LocalPerchExtraColors provides extraColors) {
        MaterialTheme(
            colorScheme = colors,
            shapes = PerchShapes,
            typography = perchTypography(),
            content = content
        )
    }
}

fun parseBrandColor(value: String?): Color? {
    // Null input returns null, and only one leading "#" is removed after trimming.
    val normalized = value?.trim()?.removePrefix("#") ?: return null
    // For example, " #1A2B3C " passes as "1A2B3C", while "#FFF" has length 3 and yields null.
    if (normalized.length != 6) return null
    val parsed = normalized.toLongOrNull(16) ?: return null
    // ORing in 0xFF000000 makes the color fully opaque.
    return Color(parsed or 0xFF000000)
}

/**
 * In dark mode, a missing or unparsable dark seed falls back to the light seed. In light mode, the
 * dark seed is ignored.
 */
fun resolveBrandSeed(seedColor: String?, darkSeedColor: String?, darkTheme: Boolean): Color? =
    if (darkTheme) parseBrandColor(darkSeedColor) ?: parseBrandColor(seedColor)
    else parseBrandColor(seedColor)

fun normalizeBrandLogoUrl(value: String?): String? {
    // Null becomes an empty string, which fails the regex and returns null.
    val candidate = value?.trim().orEmpty()
    return candidate.takeIf { it.matches(Regex("^https?://\\S+$", RegexOption.IGNORE_CASE)) }
}

/**
 * amount is clamped to 0..1, so 0 keeps the color and 1 yields pure white.
 */
private fun lighten(color: Color, amount: Float): Color = lerp(color, Color.White, amount.coerceIn(0f, 1f))

private fun darken(color: Color, amount: Float): Color = lerp(color, Color.Black, amount.coerceIn(0f, 1f))

private fun readableOn(color: Color): Color {
    // The weighted sum favors green, so white (1.0) gets black text and pure blue (0.0722) gets
    // white text.
    val luminance = color.red * 0.2126f + color.green * 0.7152f + color.blue * 0.0722f
    return if (luminance > 0.55f) Color.Black else Color.White
}
