/*
 * Draws a circular avatar holding up to two initials taken from a name. paletteFor hashes the name
 * to pick one of six fixed colour pairs, so the same name always gets the same colours; the chosen
 * pair's background fills the circle and its content colour tints the letters.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

/** A handful of background/content pairs; the seed string picks one deterministically. */
private val AvatarPalettes = listOf(
    AvatarPalette(Color(0xFFEDEAFE), Color(0xFF3B3696)),
    AvatarPalette(Color(0xFFD8F3E3), Color(0xFF0B4A2C)),
    AvatarPalette(Color(0xFFFBE7EF), Color(0xFF7A2E4D)),
    AvatarPalette(Color(0xFFFCEED2), Color(0xFF6E4E0A)),
    AvatarPalette(Color(0xFFDDE9FB), Color(0xFF173E6E)),
    AvatarPalette(Color(0xFFD9F0A8), Color(0xFF2A4D10)),
)

/**
 * String.hashCode can be negative, so the remainder ranges from -5 to 5 and abs makes it a valid
 * index; for example, a hash of -13 gives -1, which becomes 1, the second palette.
 */
private fun paletteFor(seed: String): AvatarPalette =
    AvatarPalettes[abs(seed.hashCode() % AvatarPalettes.size)]

/**
 * A deterministic, soft-coloured circular avatar showing the first letters of the
 * entity's name.
 */
@Composable
fun InitialsAvatar(
    name: String,
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
) {
    val palette = paletteFor(name)
    // Empty pieces from repeated separators are dropped, so "mary-jane  watson" gives "MJ", while
    // a blank name gives "?".
    val initials = name.split(" ", "-")
        .filter { it.isNotBlank() }
        .take(2)
        .map { it.first().uppercaseChar() }
        .joinToString("")
        .ifEmpty { "?" }

    // Clipping before background keeps the fill inside the circle.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(palette.background),
        contentAlignment = Alignment.Center,
    ) {
        // The font size is 34% of the diameter, so the default 40dp gives 13.6sp.
        Text(
            text = initials,
            color = palette.content,
            style = MaterialTheme.typography.labelLarge.copy(
                fontSize = (size.value * 0.34f).sp,
                fontWeight = FontWeight.SemiBold,
            ),
        )
    }
}
