/*
 * Format checks used by answer validation: strict calendar dates and a loose email shape test.
 */
package app.perch.feature.survey

import kotlinx.datetime.LocalDate

private val DATE_PATTERN = Regex("""\d{4}-\d{2}-\d{2}""")

fun isValidSurveyDate(value: String): Boolean {
    val normalized = value.trim()
    if (!DATE_PATTERN.matches(normalized)) return false
    // Parsing rejects impossible days such as 2023-02-30.
    return runCatching { LocalDate.parse(normalized) }.isSuccess
}

fun isValidSurveyEmail(value: String): Boolean {
    val normalized = value.trim()
    val at = normalized.indexOf('@')
    // This needs one @, not first, with at least three characters after it.
    if (
        normalized.length !in 3..254 ||
        normalized.any { it.isWhitespace() } ||
        at <= 0 || at != normalized.lastIndexOf('@') || at >= normalized.lastIndex - 2
    ) {
        return false
    }
    val domain = normalized.substring(at + 1)
    return domain.contains('.') && !domain.startsWith('.') && !domain.endsWith('.')
}
