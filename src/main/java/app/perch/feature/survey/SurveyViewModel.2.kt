package app.perch.feature.survey

import app.perch.core.model.QuestionType
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyQuestion

import kotlin.ranges.IntRange
import kotlin.time.Instant
import kotlin.time.TimeSource

/**
 * Messages from the whole cause chain are joined and lowercased, so a status code wrapped by an
 * outer exception still classifies. Busy is checked first; text matching nothing falls back to
 * Network.
 */
private fun Throwable.submissionFailureKind(): SurveySubmissionFailureKind {
    val text = generateSequence(this) { it.cause }
        .mapNotNull { it.message }
        .joinToString(" ")
        .lowercase()
    return when {
        "429" in text || "too_many" in text || "rate" in text ->
            SurveySubmissionFailureKind.Busy
        // Matches a 5xx code standing alone: "http 503" matches, while "15003" does not, because
        // the three digits must not touch other digits.
        text.contains(Regex("(?:^|\\D)5\\d\\d(?:\\D|$)")) ||
            "server" in text || "internal" in text || "bad gateway" in text ->
            SurveySubmissionFailureKind.Server
        else -> SurveySubmissionFailureKind.Network
    }
}

/**
 * The selectable range of a scale question: NPS is always 0..10; other types
 * use the question's own bounds, with the maximum clamped to at least the
 * minimum rather than producing an inverted range.
 */
private fun SurveyQuestion.scaleRange(): IntRange = when (type) {
    QuestionType.Nps -> 0..10
    else -> IntRange(scaleMin, effectiveScaleMax.coerceAtLeast(scaleMin))
}

/**
 * Maps API answers to the player's display answers. Unknown question ids are
 * ignored.
 */
internal fun List<SurveyAnswer>.toQuestionAnswers(
    survey: Survey,
): Map<String, QuestionAnswer> {
    val questions = survey.questions.associateBy { it.id }
    return mapNotNull { answer ->
        val question = questions[answer.questionId] ?: return@mapNotNull null
        answer.questionId to QuestionAnswer(
            selected = answer.values
                .mapNotNull { value -> question.options.indexOf(value).takeIf { it >= 0 } }
                .toSet(),
            openText = answer.text.orEmpty(),
            rating = answer.values.firstNotNullOfOrNull { it.toIntOrNull() }
                ?.takeIf { question.type == QuestionType.Rating || question.type == QuestionType.Nps },
            matrixSelections = answer.matrixValues,
            leadName = answer.contact?.name.orEmpty(),
            leadEmail = answer.contact?.email.orEmpty(),
            leadPhone = answer.contact?.phone.orEmpty(),
            leadWillHear = answer.contact?.consent == true,
        )
    }.toMap()
}

/**
 * True only when [value] is a well-formed ISO-8601 instant strictly
 * after [at]; an unparsable or equal value yields false.
 */
private fun isFutureInstant(value: String, at: Instant): Boolean = try {
    Instant.parse(value) > at
} catch (e: Throwable) {
    false
}

/**
 * Returns a provider of the milliseconds elapsed since this call, measured on
 * kotlin.time's monotonic source.
 */
private fun monotonicMillisProvider(): () -> Long {
    val mark = TimeSource.Monotonic.markNow()
    return { mark.elapsedNow().inWholeMilliseconds }
}
