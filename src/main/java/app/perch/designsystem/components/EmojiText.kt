package app.perch.designsystem.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withStyle
import org.jetbrains.compose.resources.Font
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.noto_emoji_subset

/**
 * Text whose emoji runs are drawn with the bundled noto_emoji_subset font, the rest with [style]'s
 * own font, so emoji labels (survey scales and the like) render the same everywhere.
 */
@Composable
fun EmojiText(
    text: String,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    modifier: Modifier = Modifier,
) {
    val emojiFamily = FontFamily(Font(Res.font.noto_emoji_subset))
    val annotated = remember(text, emojiFamily) { withEmojiFont(text, emojiFamily) }
    Text(text = annotated, modifier = modifier, style = style, color = color)
}

/** Wraps every run of emoji code points in [text] in a span using [emojiFamily]. */
internal fun withEmojiFont(text: String, emojiFamily: FontFamily): AnnotatedString = buildAnnotatedString {
    var i = 0
    while (i < text.length) {
        val start = i
        val emoji = isEmoji(text.codePointAt(i))
        // Extends the run while the code points stay on the same side.
        while (i < text.length && isEmoji(text.codePointAt(i)) == emoji) {
            i += Character.charCount(text.codePointAt(i))
        }
        val run = text.substring(start, i)
        if (emoji) withStyle(SpanStyle(fontFamily = emojiFamily)) { append(run) } else append(run)
    }
}

/**
 * Pictographs (U+1F000 and up), the symbol and dingbat blocks, and the joiners and selectors that
 * glue emoji sequences together.
 */
private fun isEmoji(codePoint: Int): Boolean =
    codePoint >= 0x1F000 ||
        codePoint in 0x2600..0x27BF ||
        codePoint in 0x2B00..0x2BFF ||
        codePoint == 0x200D ||
        codePoint in 0xFE00..0xFE0F ||
        codePoint == 0x20E3
