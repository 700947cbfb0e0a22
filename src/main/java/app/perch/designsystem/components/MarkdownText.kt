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
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Post text with a small Markdown subset: `**bold**`, `*italic*`, bullet lines
 * starting with `- `, `* ` or `• `, and paragraphs separated by blank lines.
 */
@Composable
fun MarkdownText(
    text: String,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    modifier: Modifier = Modifier,
) {
    val annotated = remember(text) { parseMarkdown(text) }
    Text(text = annotated, modifier = modifier, style = style, color = color)
}

/** Turns the Markdown subset into styled text; unmatched markers stay as typed. */
internal fun parseMarkdown(text: String): AnnotatedString = buildAnnotatedString {
    // Runs of blank lines collapse to one empty line between paragraphs.
    val lines = text.trim().lines().map { it.trimEnd() }
    var previousBlank = false
    lines.forEachIndexed { index, raw ->
        val blank = raw.isBlank()
        if (blank && previousBlank) return@forEachIndexed
        if (index > 0) append('\n')
        previousBlank = blank
        if (blank) return@forEachIndexed
        val trimmed = raw.trimStart()
        val bullet = listOf("- ", "* ", "• ").firstOrNull { trimmed.startsWith(it) }
        if (bullet != null) {
            append("•  ")
            appendInline(trimmed.removePrefix(bullet).trimStart())
        } else {
            appendInline(raw)
        }
    }
}

/** Appends one line, turning `**…**` into bold and `*…*` into italic spans. */
private fun AnnotatedString.Builder.appendInline(line: String) {
    var i = 0
    while (i < line.length) {
        if (line.startsWith("**", i)) {
            val end = line.indexOf("**", i + 2)
            if (end > i + 2) {
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { appendInline(line.substring(i + 2, end)) }
                i = end + 2
                continue
            }
        } else if (line[i] == '*') {
            val end = line.indexOf('*', i + 1)
            if (end > i + 1) {
                withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { appendInline(line.substring(i + 1, end)) }
                i = end + 1
                continue
            }
        }
        append(line[i])
        i++
    }
}
