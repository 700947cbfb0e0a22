/*
 * Evaluates survey branching rules, checks survey definitions for errors, and works out the
 * recurring window that an instant falls in. matches tests one rule against one answer, and
 * surveyPath uses it to walk the questions in order, applying Show, Jump and End rules;
 * visibleSurveyQuestions and projectVisibleSurveyAnswers build on that walk. surveyDefinitionError
 * checks the survey's fields and rules in a fixed order and returns the first error code, with
 * recurrence checks delegated to recurrenceValidationError. occurrenceAt maps an instant to its
 * single, weekly or monthly window, and availabilityError relies on it for Active surveys.
 */
package app.perch.core.model

import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Id given to the single window of a non-recurring survey; recurring windows use their start
 * instant string as id instead.
 */
private const val SingleOccurrenceId = "single"
/**
 * Caps close minus start for recurring windows; validation reports a longer window as an error,
 * and occurrenceAt returns null for it.
 */
private val MaximumOccurrenceDuration = 7.toDuration(DurationUnit.DAYS)

/**
 * Gathers every textual part of the answer (choice values, free text, matrix values, contact
 * fields), trims each, and compares it with the trimmed rule value. A null answer never matches.
 */
fun SurveyLogicRule.matches(answer: SurveyAnswer?): Boolean {
    answer ?: return false
    val expected = value.trim()
    val candidates = buildList {
        addAll(answer.values)
        answer.text?.let(::add)
        addAll(answer.matrixValues.values)
        answer.contact?.name?.let(::add)
        answer.contact?.email?.let(::add)
        answer.contact?.phone?.let(::add)
    }.map { it.trim() }
    return when (operator) {
        // Compares as numbers when both sides parse, so "5" equals "5.0"; otherwise it compares
        // text ignoring case.
        SurveyLogicOperator.Equals -> candidates.any {
            val candidateNumber = it.toDoubleOrNull()
            val expectedNumber = expected.toDoubleOrNull()
            if (candidateNumber != null && expectedNumber != null) {
                candidateNumber == expectedNumber
            } else {
                it.equals(expected, ignoreCase = true)
            }
        }
        SurveyLogicOperator.Contains -> candidates.any { it.contains(expected, ignoreCase = true) }
        // Only the first candidate that parses as a number is compared. A non-numeric rule value
        // becomes NaN, so the comparison is false. Example: candidates ["abc", "3"] with value
        // "10" gives 3 < 10, true.
        SurveyLogicOperator.LessThan ->
            candidates.firstNotNullOfOrNull(String::toDoubleOrNull)?.let { it < expected.toDoubleOrNull().orInvalidNumber() } ?: false
        SurveyLogicOperator.GreaterThan ->
            candidates.firstNotNullOfOrNull(String::toDoubleOrNull)?.let { it > expected.toDoubleOrNull().orInvalidNumber() } ?: false
    }
}

/**
 * Maps an unparseable expected number to NaN so that every < or > comparison against it is false.
 */
private fun Double?.orInvalidNumber(): Double = this ?: Double.NaN

/**
 * Walks questions from index 0 and returns the visible ones in visit order, together with whether
 * an End rule fired.
 */
fun surveyPath(survey: Survey, answers: List<SurveyAnswer>): SurveyPath {
    val answersById = answers.associateBy(SurveyAnswer::questionId)
    val indicesById = survey.questions.mapIndexed { index, question -> question.id to index }.toMap()
    // A question targeted by any Show rule stays hidden unless one of those rules matches.
    val showRulesByTarget = survey.logicRules
        .filter { it.action == SurveyLogicAction.Show && it.targetQuestionId != null }
        .groupBy { requireNotNull(it.targetQuestionId) }
    val actionRulesByQuestion = survey.logicRules.groupBy(SurveyLogicRule::questionId)
    val visibleQuestions = mutableListOf<SurveyQuestion>()
    val visitedIndices = mutableSetOf<Int>()
    // Questions reached by a Jump are shown even if their Show rules do not match.
    val jumpedTargets = mutableSetOf<String>()
    var index = 0
    var ended = false

    // The loop stops when the index leaves the list or an index repeats.
    while (index in survey.questions.indices && visitedIndices.add(index)) {
        val question = survey.questions[index]
        val showRules = showRulesByTarget[question.id].orEmpty()
        // A Show rule counts only when its source question is already visible, so answers to
        // hidden questions cannot reveal later ones.
        val visibleByShowRule = jumpedTargets.contains(question.id) || showRules.isEmpty() || showRules.any { rule ->
            visibleQuestions.any { it.id == rule.questionId } && rule.matches(answersById[rule.questionId])
        }
        if (!visibleByShowRule) {
            index++
            continue
        }
        visibleQuestions += question
        // Of this question's Jump and End rules, only the first in list order that matches takes
        // effect.
        val terminalRule = actionRulesByQuestion[question.id].orEmpty()
            .firstOrNull { it.action != SurveyLogicAction.Show && it.matches(answersById[question.id]) }
        when (terminalRule?.action) {
            SurveyLogicAction.End -> {
                ended = true
                break
            }
            SurveyLogicAction.Jump -> {
                val targetId = terminalRule.targetQuestionId
                val targetIndex = targetId?.let { indicesById[it] }
                // Unknown, earlier or same-index targets are ignored and the walk moves on by one.
                // Example: at index 2, a jump to index 5 skips 3 and 4.
                if (targetId != null && targetIndex != null && targetIndex > index) {
                    jumpedTargets += targetId
                    index = targetIndex
                } else {
                    index++
                }
            }
            SurveyLogicAction.Show, null -> index++
        }
    }
    return SurveyPath(visibleQuestions, ended)
}

fun visibleSurveyQuestions(survey: Survey, answers: List<SurveyAnswer>): List<SurveyQuestion> =
    surveyPath(survey, answers).questions

/**
 * Keeps input order and drops answers to hidden questions or to ids that are not in the survey.
 */
fun projectVisibleSurveyAnswers(survey: Survey, answers: List<SurveyAnswer>): List<SurveyAnswer> {
    val visibleIds = visibleSurveyQuestions(survey, answers).map(SurveyQuestion::id).toSet()
    return answers.filter { it.questionId in visibleIds }
}

/**
 * Returns the first failed check as an error code, or null when every check passes.
 */
fun surveyDefinitionError(survey: Survey): String? {
    if (survey.schemaVersion !in 1..100) return "invalid_schema_version"
    if (survey.version < 1) return "invalid_survey_version"
    if (survey.estimatedMinutes !in 1..120) return "invalid_estimated_minutes"
    if (survey.language.isBlank() || survey.language.length > 16) return "invalid_language"
    survey.settings.timeLimitMinutes?.let { limit ->
        if (limit !in 1..1440) return "invalid_time_limit"
    }
    survey.settings.recurrenceValidationError()?.let { return it }
    if (survey.questions.any { it.id.isBlank() }) return "question_id_required"
    // Duplicate ids would collide in the id-to-index maps, where toMap keeps only the last index.
    if (survey.questions.map { it.id }.distinct().size != survey.questions.size) return "duplicate_question_id"
    if (
        survey.effectiveIdentityMode == SurveyIdentityMode.Anonymous &&
        survey.questions.any { it.type == QuestionType.Contact }
    ) {
        return "contact_requires_identity"
    }
    // Jump and End rules are rejected with randomized questions; Show rules are still allowed.
    if (survey.settings.randomizeQuestions && survey.logicRules.any { it.action != SurveyLogicAction.Show }) {
        return "logic_randomization_conflict"
    }
    val questionIndices = survey.questions.mapIndexed { index, question -> question.id to index }.toMap()
    // Blank rule ids are left out of the uniqueness check.
    val ruleIds = survey.logicRules.map(SurveyLogicRule::id).filter(String::isNotBlank)
    if (ruleIds.distinct().size != ruleIds.size) return "duplicate_logic_rule_id"
    // Rules are checked in list order, and the first rule with a problem decides the result.
    return survey.logicRules.firstNotNullOfOrNull { rule ->
        val sourceIndex = questionIndices[rule.questionId] ?: return@firstNotNullOfOrNull "unknown_logic_question"
        if (rule.value.isBlank()) return@firstNotNullOfOrNull "logic_value_required"
        when (rule.action) {
            SurveyLogicAction.End -> if (rule.targetQuestionId != null) {
                return@firstNotNullOfOrNull "unexpected_logic_target"
            }
            SurveyLogicAction.Show, SurveyLogicAction.Jump -> {
                val targetId = rule.targetQuestionId
                val targetIndex = targetId?.let { questionIndices[it] }
                if (targetId == null || targetIndex == null) {
                    return@firstNotNullOfOrNull "logic_target_required"
                }
                // Targets must follow their source, as in surveyPath, which only moves forward.
                if (targetIndex <= sourceIndex) {
                    return@firstNotNullOfOrNull "logic_target_must_follow_source"
                }
            }
        }
        val numericComparison = rule.operator == SurveyLogicOperator.LessThan ||
            rule.operator == SurveyLogicOperator.GreaterThan
        if (numericComparison && rule.value.toDoubleOrNull() == null) {
            return@firstNotNullOfOrNull "logic_numeric_value_required"
        }
        null
    }
}

/**
 * Compares questions, rules, identity mode, settings, schema version and reward points; version,
 * estimatedMinutes and language are not compared.
 */
fun Survey.definitionChangedFrom(previous: Survey): Boolean =
    questions != previous.questions ||
        logicRules != previous.logicRules ||
        effectiveIdentityMode != previous.effectiveIdentityMode ||
        settings != previous.settings ||
        schemaVersion != previous.schemaVersion ||
        rewardPoints != previous.rewardPoints

/**
 * Parse errors come before range checks; without recurrence only an optional window with close
 * after start is required.
 */
fun SurveySettings.recurrenceValidationError(): String? {
    val start = parsedInstantOrNull(startAt)
    if (startAt != null && start == null) return "invalid_start_at"
    val close = parsedInstantOrNull(closeAt)
    if (closeAt != null && close == null) return "invalid_close_at"
    if (start != null && close != null && close <= start) return "invalid_survey_window"
    val horizon = parsedInstantOrNull(recurrenceEndAt)
    if (recurrenceEndAt != null && horizon == null) return "invalid_recurrence_end_at"
    if (recurrence == SurveyRecurrence.None) {
        return if (recurrenceEndAt != null) "recurrence_end_without_recurrence" else null
    }
    if (start == null || close == null) return "recurrence_window_required"
    if (runCatching { TimeZone.of(recurrenceTimeZone) }.isFailure) return "invalid_recurrence_timezone"
    // Example: start Monday 09:00 and close the following Tuesday 09:00 is 8 days, which is
    // rejected.
    if (close - start > MaximumOccurrenceDuration) return "recurrence_window_too_long"
    if (horizon != null && horizon <= start) return "invalid_recurrence_end_at"
    return null
}

fun Survey.occurrenceAt(at: Instant): SurveyOccurrence? = settings.occurrenceAt(at)

/**
 * Copies the schedule's window fields into a SurveySettings and reuses its occurrence logic.
 */
fun PulseSchedule.occurrenceAt(at: Instant): SurveyOccurrence? =
    SurveySettings(
        startAt = startAt,
        closeAt = closeAt,
        recurrence = recurrence,
        recurrenceTimeZone = recurrenceTimeZone,
        recurrenceEndAt = recurrenceEndAt,
    ).occurrenceAt(at)

/**
 * Returns the occurrence window containing [at], or null if [at] falls outside every window.
 */
fun SurveySettings.occurrenceAt(at: Instant): SurveyOccurrence? {
    val anchor = parsedInstantOrNull(startAt)
    val baseClose = parsedInstantOrNull(closeAt)
    // Without recurrence there is one window [start, close), and either bound may be absent.
    if (recurrence == SurveyRecurrence.None) {
        if (anchor != null && at < anchor) return null
        if (baseClose != null && at >= baseClose) return null
        return SurveyOccurrence(SingleOccurrenceId, anchor?.toString(), baseClose?.toString())
    }
    // Invalid recurrence settings yield no window rather than an error.
    if (anchor == null || baseClose == null || baseClose <= anchor || baseClose - anchor > MaximumOccurrenceDuration) return null
    val zone = runCatching { TimeZone.of(recurrenceTimeZone) }.getOrNull() ?: return null
    val horizon = parsedInstantOrNull(recurrenceEndAt)
    if (recurrenceEndAt != null && horizon == null) return null
    if (at < anchor || (horizon != null && at >= horizon)) return null

    // Steps are taken on the zone's local calendar, so each occurrence keeps the anchor's
    // wall-clock start time.
    val anchorLocal = anchor.toLocalDateTime(zone)
    val candidate = when (recurrence) {
        // Unreachable after the early return above, but the when must be exhaustive.
        SurveyRecurrence.None -> CalendarCandidate(anchor, steps = 0)
        SurveyRecurrence.Weekly -> weeklyCandidate(anchorLocal, anchor, at, zone)
        SurveyRecurrence.Monthly -> monthlyCandidate(anchorLocal, anchor, at, zone)
    }
    val occurrenceStart = candidate.start
    if (occurrenceStart < anchor || (horizon != null && occurrenceStart >= horizon)) return null
    val baseCloseLocal = baseClose.toLocalDateTime(zone)
    // Example: anchor Monday 09:00 and close Wednesday 17:00 give offset 2, so an occurrence
    // starting on a later Monday closes that Wednesday at 17:00.
    val closeOffset = forwardDayOffset(anchorLocal.date, baseCloseLocal.date) ?: return null
    // The first occurrence keeps the exact configured close instant.
    val nativeClose = if (candidate.steps == 0) {
        baseClose
    } else {
        LocalDateTime(occurrenceStart.toLocalDateTime(zone).date.plus(closeOffset, DateTimeUnit.DAY), baseCloseLocal.time).toInstant(zone)
    }
    // The recurrence end clips the last window.
    val occurrenceClose = min(nativeClose, horizon)
    if (occurrenceClose <= occurrenceStart) return null
    // Null when at falls after this occurrence's close and before the next start.
    if (at < occurrenceStart || at >= occurrenceClose) return null
    return SurveyOccurrence(occurrenceStart.toString(), occurrenceStart.toString(), occurrenceClose.toString())
}

/**
 * Non-Active statuses map directly to codes; an Active survey with no window containing at reports
 * survey_closed.
 */
fun Survey.availabilityError(at: Instant): String? =
    when (status) {
        SurveyStatus.Draft -> "survey_draft"
        SurveyStatus.Paused -> "survey_paused"
        SurveyStatus.Closed -> "survey_closed"
        SurveyStatus.Active -> {
            val start = parsedInstantOrNull(settings.startAt)
            when {
                start != null && at < start -> "survey_not_started"
                occurrenceAt(at) == null -> "survey_closed"
                else -> null
            }
        }
    }

/**
 * Takes the larger of wall-clock time since startedAt and the reported duration, with negatives
 * clamped to 0. Example: a 10-minute limit is 600 s; 500 s elapsed but 620 reported counts as
 * exceeded. No limit means false.
 */
fun Survey.timeLimitExceeded(startedAt: String?, reportedDurationSeconds: Int?, at: Instant): Boolean {
    val limitSeconds = settings.timeLimitMinutes?.toLong()?.times(60) ?: return false
    val wallClockSeconds = parsedInstantOrNull(startedAt)?.let { (at - it).inWholeSeconds.coerceAtLeast(0) } ?: 0L
    val reportedSeconds = reportedDurationSeconds?.toLong()?.coerceAtLeast(0) ?: 0L
    return max(wallClockSeconds, reportedSeconds) >= limitSeconds
}

/**
 * Null and unparseable strings both yield null, so callers check the raw string to tell them
 * apart.
 */
private fun parsedInstantOrNull(value: String?): Instant? = value?.let { runCatching { Instant.parse(it) }.getOrNull() }

/**
 * Estimates whole weeks from elapsed time, then corrects by one step either way, because local
 * steps can differ from exact 7-day durations. Example: at 20 days after the anchor gives weeks =
 * 2, a start 14 local days later.
 */
private fun weeklyCandidate(anchor: LocalDateTime, anchorInstant: Instant, at: Instant, zone: TimeZone): CalendarCandidate {
    // The clamp keeps weeks * 7 within Int range.
    var weeks = ((at - anchorInstant).inWholeDays / 7).coerceIn(0, Int.MAX_VALUE / 7L).toInt()
    val current = if (weeks == 0) anchorInstant else plusDays(anchor, weeks * 7).toInstant(zone)
    // Steps back a week when the estimated start lies after at.
    if (current > at && weeks > 0) {
        weeks--
        return CalendarCandidate(if (weeks == 0) anchorInstant else plusDays(anchor, weeks * 7).toInstant(zone), weeks)
    }
    // Moves one week on when the next start has already been reached.
    val next = plusDays(anchor, (weeks + 1) * 7).toInstant(zone)
    return if (next <= at) CalendarCandidate(next, weeks + 1) else CalendarCandidate(current, weeks)
}

/**
 * Months come from the local year and month difference; the day and time of day can put the
 * candidate after at, which the step back corrects.
 */
private fun monthlyCandidate(anchor: LocalDateTime, anchorInstant: Instant, at: Instant, zone: TimeZone): CalendarCandidate {
    val local = at.toLocalDateTime(zone)
    var months = (local.year - anchor.year) * 12 + local.month.ordinal - anchor.month.ordinal
    months = months.coerceAtLeast(0)
    val current = if (months == 0) anchorInstant else plusMonths(anchor, months).toInstant(zone)
    if (current > at && months > 0) {
        months--
        return CalendarCandidate(if (months == 0) anchorInstant else plusMonths(anchor, months).toInstant(zone), months)
    }
    val next = plusMonths(anchor, months + 1).toInstant(zone)
    return if (next <= at) CalendarCandidate(next, months + 1) else CalendarCandidate(current, months)
}

/**
 * Counts days from start to end, up to 8, and returns null when end is earlier or further away.
 */
private fun forwardDayOffset(start: LocalDate, end: LocalDate): Int? {
    var date = start
    repeat(9) { offset ->
        if (date == end) return offset
        date = date.plus(1, DateTimeUnit.DAY)
    }
    return null
}

private fun plusDays(anchor: LocalDateTime, days: Int): LocalDateTime =
    LocalDateTime(anchor.date.plus(days, DateTimeUnit.DAY), anchor.time)

/**
 * Converts the date to an absolute month count, adds the offset and splits it again, clamping the
 * day to the month's length. Example: 31 January 2024 plus 1 month gives 29 February.
 */
private fun plusMonths(anchor: LocalDateTime, months: Int): LocalDateTime {
    val absoluteMonth = anchor.year.toLong() * 12 + anchor.month.ordinal + months
    val year = (absoluteMonth / 12).toInt()
    val month = (absoluteMonth % 12).toInt() + 1
    val day = anchor.day.coerceAtMost(daysInMonth(year, month))
    return LocalDateTime(LocalDate(year, month, day), anchor.time)
}

private fun daysInMonth(year: Int, month: Int): Int = when (month) {
    1, 3, 5, 7, 8, 10, 12 -> 31
    2 -> if (isLeapYear(year)) 29 else 28
    4, 6, 9, 11 -> 30
    else -> error("invalid month: $month")
}

/**
 * Gregorian rule: every fourth year, except centuries not divisible by 400.
 */
private fun isLeapYear(year: Int): Boolean =
    year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)

/**
 * A null upper bound leaves the value unclipped.
 */
private fun min(value: Instant, upperBound: Instant?): Instant =
    if (upperBound != null && upperBound < value) upperBound else value
