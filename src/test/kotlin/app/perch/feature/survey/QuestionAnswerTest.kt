/*
 * Checks QuestionAnswer.validationFor against one shared question shape: each case builds a fresh
 * answer, validates it and compares the error it gets, or null when it passes.
 */
package app.perch.feature.survey

import app.perch.core.model.QuestionType
import app.perch.core.model.SurveyQuestion

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class QuestionAnswerTest {
    /**
     * The limits every case is measured against: three options, at most two choices, five
     * characters and a scale up to 5.
     */
    private fun question(type: QuestionType, required: Boolean = true) =
        SurveyQuestion("q", type, "Вопрос", options = listOf("A", "B", "C"), required = required, maxChoices = 2, maxLength = 5, scaleMax = 5)

    @Test
    fun answersAreValidatedByQuestionType() {
        val required = SurveyValidationError.Required
        // Empty: refused only when required.
        assertEquals(required, QuestionAnswer().validationFor(question(QuestionType.Text)))
        assertNull(QuestionAnswer().validationFor(question(QuestionType.Date, required = false)))
        // "длинный" has seven letters, two over maxLength 5.
        assertEquals(SurveyValidationError.TooLong, QuestionAnswer(text = "длинный").validationFor(question(QuestionType.Text)))
        assertEquals(SurveyValidationError.TooManyChoices, QuestionAnswer(selected = setOf(0, 1, 2)).validationFor(question(QuestionType.MultipleChoice)))
        assertNull(QuestionAnswer(selected = setOf(0, 2)).validationFor(question(QuestionType.MultipleChoice)))
        // Index 7 lies past the three options, so the selection counts as no answer and gives
        // Required, not a range error.
        assertEquals(required, QuestionAnswer(selected = setOf(7)).validationFor(question(QuestionType.SingleChoice)))
        // A rating of 6 is over scaleMax 5 and is also reported as Required.
        assertEquals(required, QuestionAnswer(rating = 6).validationFor(question(QuestionType.Rating)))
        assertNull(QuestionAnswer(rating = 5).validationFor(question(QuestionType.Rating)))
        assertEquals(SurveyValidationError.InvalidDate, QuestionAnswer(text = "2025-02-30").validationFor(question(QuestionType.Date)))
        // Surrounding spaces are accepted, and 2024 is a leap year, so 29 February passes.
        assertNull(QuestionAnswer(text = " 2024-02-29 ").validationFor(question(QuestionType.Date)))
        val contact = question(QuestionType.Contact)
        assertEquals(SurveyValidationError.InvalidEmail, QuestionAnswer(contactEmail = "anna@perch", contactConsent = true).validationFor(contact))
        assertEquals(SurveyValidationError.ContactConsent, QuestionAnswer(contactEmail = "anna@perch.app").validationFor(contact))
        assertNull(QuestionAnswer(contactEmail = "anna@perch.app", contactConsent = true).validationFor(contact))
    }
}
