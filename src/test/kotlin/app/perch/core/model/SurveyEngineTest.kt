/*
 * Checks the survey rules as pure functions over fixed instants: occurrence windows and
 * availability for single, weekly and monthly settings, the time limit on an attempt, and the
 * question path built from jump, end and show rules. Each case passes its own moment, so nothing
 * depends on the clock.
 */
package app.perch.core.model

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Instant

class SurveyEngineTest {
    /**
     * Parses an ISO-8601 instant; every moment here is written in UTC with a Z suffix.
     */
    private fun at(value: String) = Instant.parse(value)

    /** The occurrence window containing [moment], as parsed instants. */
    private fun SurveySettings.window(moment: String): Pair<Instant, Instant>? =
        occurrenceAt(at(moment))?.let { at(it.startAt!!) to at(it.closeAt!!) }

    @Test
    fun availabilityFollowsStatusWindowsAndOccurrences() {
        // One window, Mon 09:00 to Wed 17:00 UTC; the close is exclusive.
        val single = SurveySettings(startAt = "2025-01-06T09:00:00Z", closeAt = "2025-01-08T17:00:00Z")
        val survey = Survey("s", "Опрос", settings = single)
        // 08:59:59 is one second before the start, so the survey is not yet open.
        assertEquals("survey_not_started", survey.availabilityError(at("2025-01-06T08:59:59Z")))
        assertNull(survey.availabilityError(at("2025-01-07T12:00:00Z")))
        // Exactly the close instant already counts as closed.
        assertEquals("survey_closed", survey.availabilityError(at("2025-01-08T17:00:00Z")))
        // The moment lies inside the window, so the error comes from the status, not from time.
        assertEquals("survey_paused", survey.copy(status = SurveyStatus.Paused).availabilityError(at("2025-01-07T12:00:00Z")))
        // A survey with no recurrence has one occurrence, whose id is the literal single.
        assertEquals("single", survey.occurrenceAt(at("2025-01-07T12:00:00Z"))?.id)

        // Weekly: the same weekday window each week, closed in between, until the horizon.
        val weekly = single.copy(recurrence = SurveyRecurrence.Weekly, recurrenceEndAt = "2025-01-20T00:00:00Z")
        // A Tuesday in the second week falls in that week's Monday 09:00 to Wednesday 17:00
        // window, seven days after the first.
        assertEquals(at("2025-01-13T09:00:00Z") to at("2025-01-15T17:00:00Z"), weekly.window("2025-01-14T10:00:00Z"))
        // The Friday of the first week lies between windows, so the survey reports closed, not not
        // started.
        assertEquals("survey_closed", survey.copy(settings = weekly).availabilityError(at("2025-01-10T10:00:00Z")))
        // The window that would open on the Monday the recurrence ends starts at 09:00, after the
        // 00:00 end instant, so no occurrence is returned.
        assertNull(weekly.window("2025-01-20T10:00:00Z"))
        val first = weekly.occurrenceAt(at("2025-01-07T10:00:00Z"))!!.id
        assertTrue(first != weekly.occurrenceAt(at("2025-01-14T10:00:00Z"))!!.id, "each week is its own occurrence")

        // Local wall-clock time holds across the DST switch (30 March 2025 in Berlin).
        val berlin = SurveySettings(
            startAt = "2025-03-24T08:00:00Z", closeAt = "2025-03-24T16:00:00Z",
            recurrence = SurveyRecurrence.Weekly, recurrenceTimeZone = "Europe/Berlin",
        )
        // The first window is 09:00 to 17:00 Berlin time while Berlin is at UTC+1. After the
        // switch to UTC+2 the same local hours are 07:00 to 15:00 UTC, one hour earlier than a
        // fixed UTC repeat would give.
        assertEquals(at("2025-03-31T07:00:00Z") to at("2025-03-31T15:00:00Z"), berlin.window("2025-03-31T08:30:00Z"))

        // Monthly from the 31st: clamped to the month's last day, then back to the 31st.
        val monthly = SurveySettings(
            startAt = "2025-01-31T09:00:00Z", closeAt = "2025-02-01T09:00:00Z", recurrence = SurveyRecurrence.Monthly,
        )
        // February has no 31st, so the occurrence moves to its last day, the 28th in this year,
        // keeping 09:00 and the one-day length.
        assertEquals(at("2025-02-28T09:00:00Z") to at("2025-03-01T09:00:00Z"), monthly.window("2025-02-28T10:00:00Z"))
        // March has a 31st, so the next occurrence goes back to that day instead of keeping the
        // clamped one.
        assertEquals(at("2025-03-31T09:00:00Z") to at("2025-04-01T09:00:00Z"), monthly.window("2025-03-31T09:30:00Z"))

        // This window runs eight days and one hour, longer than the seven-day period it repeats
        // in.
        assertEquals("recurrence_window_too_long", weekly.copy(closeAt = "2025-01-14T10:00:00Z").recurrenceValidationError())
        // Without a close instant a recurring survey has no window length to repeat.
        assertEquals("recurrence_window_required", weekly.copy(closeAt = null).recurrenceValidationError())
    }

    @Test
    fun timeLimitCountsTheLongerOfWallClockAndReportedTime() {
        val survey = Survey("s", "Опрос", settings = SurveySettings(timeLimitMinutes = 30))
        val now = at("2025-01-07T12:30:00Z")
        // Started 29 minutes 59 seconds before now with 60 seconds reported: both stay under the
        // 30-minute limit.
        assertFalse(survey.timeLimitExceeded("2025-01-07T12:00:01Z", 60, now))
        // Started exactly 30 minutes before now: the limit counts as exceeded at its boundary.
        assertTrue(survey.timeLimitExceeded("2025-01-07T12:00:00Z", 60, now))
        // A short reported duration does not hide elapsed time, nor the reverse.
        assertTrue(survey.timeLimitExceeded(null, 1_800, now))
        // With no time limit in the settings nothing is exceeded, even for about 28 hours of
        // reported time.
        assertFalse(Survey("s", "Опрос").timeLimitExceeded("2025-01-01T00:00:00Z", 100_000, now))
    }

    @Test
    fun surveyPathFollowsJumpsEndsAndShowRules() {
        val survey = Survey(
            "s", "Опрос",
            questions = listOf("q1", "q2", "q3", "q4", "q5").map { SurveyQuestion(it, QuestionType.Text, it) },
            logicRules = listOf(
                SurveyLogicRule("r1", "q1", SurveyLogicOperator.Equals, "yes", SurveyLogicAction.Jump, "q3"),
                SurveyLogicRule("r2", "q3", SurveyLogicOperator.GreaterThan, "5", SurveyLogicAction.End),
                SurveyLogicRule("r3", "q2", SurveyLogicOperator.Contains, "cold", SurveyLogicAction.Show, "q4"),
            ),
        )
        fun answer(id: String, text: String) = SurveyAnswer(id, text = text)
        // Reduces a path to its question ids and to whether an End rule stopped it.
        fun path(vararg answers: SurveyAnswer) = surveyPath(survey, answers.toList()).let { p -> p.questions.map { it.id } to p.ended }

        // The jump skips q2, so q4 (shown by q2) stays hidden even though q2 holds a matching answer.
        val jumped = listOf(answer("q1", "YES"), answer("q2", "too cold"))
        // Equals matched YES against yes, so this comparison ignores case; q5 follows q3 because
        // no End rule fired.
        assertEquals(listOf("q1", "q3", "q5") to false, path(*jumped.toTypedArray()))
        // Only answers to questions on the path are kept: q2 was skipped and q3 has no answer, so
        // q1 alone remains.
        assertEquals(listOf("q1"), projectVisibleSurveyAnswers(survey, jumped).map { it.questionId })
        // 7 is greater than 5, so the End rule stops the path at q3 and marks it ended.
        assertEquals(listOf("q1", "q3") to true, path(answer("q1", "yes"), answer("q3", "7")))
        // Without the jump q2 is visited, and its answer containing cold shows q4, which is
        // otherwise left out.
        assertEquals(listOf("q1", "q2", "q3", "q4", "q5") to false, path(answer("q1", "no"), answer("q2", "too cold")))
        // Here q2 does not match, so q4 stays hidden; 5 is not greater than 5, so the path runs on
        // to q5.
        assertEquals(listOf("q1", "q2", "q3", "q5") to false, path(answer("q1", "no"), answer("q2", "fine"), answer("q3", "5")))
        // A backward target is refused when the survey is defined.
        val backward = survey.copy(logicRules = listOf(SurveyLogicRule("b", "q3", SurveyLogicOperator.Equals, "1", SurveyLogicAction.Jump, "q1")))
        // surveyDefinitionError returns an error code string for a jump from q3 back to q1.
        assertEquals("logic_target_must_follow_source", surveyDefinitionError(backward))
    }
}
