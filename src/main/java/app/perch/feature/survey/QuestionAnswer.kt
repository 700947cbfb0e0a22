/*
 * Collects one person's in-progress answer to a survey question, checks it against the question's
 * type and settings, and turns it into the stored SurveyAnswer. validationFor picks a rule set by
 * QuestionType and returns the first failing reason. isCompleteFor only tests that result for
 * null. toSurveyAnswer does not validate: it keeps only the fields that match the question type
 * and drops invalid indices, unknown matrix cells and blank strings.
 */
package app.perch.feature.survey

import app.perch.core.model.QuestionType
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyContactAnswer
import app.perch.core.model.SurveyQuestion

/**
 * Holds the in-progress answer for one question. The payload depends on the
 * question type: choice questions write [selected] indices, text writes [text],
 * rating writes [rating].
 */
data class QuestionAnswer(
    val selected: Set<Int> = emptySet(),
    val text: String = "",
    val rating: Int? = null,
    val matrixValues: Map<String, String> = emptyMap(),
    val contactName: String = "",
    val contactEmail: String = "",
    val contactPhone: String = "",
    val contactConsent: Boolean = false,
) {
    /**
     * True when nothing has been provided.
     */
    fun isEmpty(): Boolean =
        selected.isEmpty() &&
            text.isBlank() &&
            rating == null &&
            matrixValues.isEmpty() &&
            contactName.isBlank() &&
            contactEmail.isBlank() &&
            contactPhone.isBlank() &&
            !contactConsent

    /**
     * The reason this answer is invalid, or null when it is acceptable. An empty
     * answer is invalid only when the question is required. Drives [isCompleteFor].
     */
    fun validationFor(question: SurveyQuestion): SurveyValidationError? {
        // isEmpty checks every field whatever the type, so the type branches below run only when
        // something was entered, possibly in a field this type ignores.
        if (isEmpty()) {
            return if (question.required) SurveyValidationError.Required else null
        }
        return when (question.type) {
            QuestionType.Text -> {
                val max = question.maxLength
                when {
                    max != null && text.length > max -> SurveyValidationError.TooLong
                    // Reached when the text is blank but another field holds a value, so a
                    // required text question still fails.
                    text.isBlank() && question.required -> SurveyValidationError.Required
                    else -> null
                }
            }
            QuestionType.Rating, QuestionType.Nps -> {
                val value = rating
                val range = question.scaleRange()
                // Once any other field is set, a missing rating fails even on an optional
                // question. A rating outside the question's scale range also fails.
                if (value != null && value in range) null else SurveyValidationError.Required
            }
            QuestionType.Matrix -> {
                // An optional matrix passes with any partial values. A required one needs each row
                // mapped to a listed column, so rows [a,b] with only a answered fails.
                if (!question.required) null else {
                    // A required matrix without rows can never be completed.
                    val complete = question.matrixRows.isNotEmpty() &&
                        question.matrixRows.all { row -> matrixValues[row] in question.matrixColumns }
                    if (complete) null else SurveyValidationError.Required
                }
            }
            QuestionType.Date -> when {
                text.isBlank() ->
                    if (question.required) SurveyValidationError.Required else null
                else -> if (isValidSurveyDate(text)) null else SurveyValidationError.InvalidDate
            }

            QuestionType.Contact -> when {
                // A malformed email is reported before the consent and required checks.
                contactEmail.isNotBlank() && !isValidSurveyEmail(contactEmail) ->
                    SurveyValidationError.InvalidEmail

                (contactName.isBlank() && contactEmail.isBlank() && contactPhone.isBlank())
                    || contactConsent ->
                    when {
                        // On a required question, consent given with no name, email or phone is
                        // reported as Required.
                        question.required &&
                            contactName.isBlank() &&
                            contactEmail.isBlank() &&
                            contactPhone.isBlank() -> SurveyValidationError.Required

                        question.required && !contactConsent -> SurveyValidationError.ContactConsent
                        else -> null
                    }

                // Contact details given without consent.
                else -> SurveyValidationError.ContactConsent
            }

            QuestionType.SingleChoice,
            QuestionType.Dropdown,
            -> when {
                // Reached only when another field holds a value, so even an optional single choice
                // or dropdown fails without a selection.
                selected.isEmpty() -> SurveyValidationError.Required
                // Indices outside the option list count as no selection.
                selected.none { it in question.options.indices } -> SurveyValidationError.Required
                else -> null
            }

            QuestionType.MultipleChoice ->
                when {
                    selected.isEmpty() ||
                        selected.none { it in question.options.indices } ->
                        if (question.required) SurveyValidationError.Required else null

                    // The limit counts every selected index, including any outside the option
                    // list.
                    question.maxChoices?.let { selected.size > it } == true -> SurveyValidationError.TooManyChoices
                    else -> null
                }
        }
    }

    /** Whether this answer is acceptable for [question]. See [validationFor]. */
    fun isCompleteFor(question: SurveyQuestion): Boolean = validationFor(question) == null

    /**
     * Turns the selected choices into option strings. The answer text is only set
     * for text and date questions.
     */
    fun toSurveyAnswer(question: SurveyQuestion): SurveyAnswer {
        // Choice types fall to else. Their indices are sorted and out-of-range ones dropped, so
        // {2,0,9} with three options yields options 0 and 2.
        val choices = when (question.type) {
            QuestionType.Text,
            QuestionType.Matrix,
            QuestionType.Date,
            QuestionType.Contact,
            -> emptyList()
            QuestionType.Rating, QuestionType.Nps -> rating?.let { listOf(it.toString()) }.orEmpty()
            else ->
                selected.sorted()
                    .mapNotNull { index -> question.options.getOrNull(index) }
        }
        // This trims the property before the local below shadows the name text.
        val trimmed = text.trim()
        val text =
            trimmed.takeIf {
                // Date text passes through here without a format check.
                question.type in setOf(QuestionType.Text, QuestionType.Date) &&
                    it.isNotBlank()
            }
        val matrix =
            if (question.type == QuestionType.Matrix) {
                // Keeps only known rows whose value is a known column.
                matrixValues.filterKeys { it in question.matrixRows && matrixValues[it] in question.matrixColumns }
            } else {
                emptyMap()
            }
        val contact =
            if (question.type == QuestionType.Contact && !isEmpty()) {
                SurveyContactAnswer(
                    name = contactName.trim().takeIf(String::isNotBlank),
                    email = contactEmail.trim().takeIf(String::isNotBlank),
                    phone = contactPhone.trim().takeIf(String::isNotBlank),
                    consent = contactConsent,
                )
            } else {
                null
            }
        return SurveyAnswer(question.id, choices, text, matrix, contact)
    }
}
