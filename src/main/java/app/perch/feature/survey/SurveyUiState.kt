package app.perch.feature.survey

import app.perch.core.model.Survey
import app.perch.core.model.SurveyQuestion
import app.perch.core.model.SurveyStatus
import app.perch.core.model.occurrenceAt
import kotlin.time.Clock
import kotlin.time.Instant

/**
 * Immutable UI state of a survey session.
 */
data class SurveyUiState(
    val survey: Survey? = null,
    val phase: SurveyPhase = SurveyPhase.Welcome,
    val currentQuestionId: String? = null,
    val questionOrder: List<String> = emptyList(),
    val visibleQuestions: List<SurveyQuestion> = emptyList(),
    /**
     * Per-question option display order: `index → originalOptionIndex`.
     * Missing entries mean the original order.
     */
    val optionOrderByQuestionId: Map<String, List<Int>> = emptyMap(),
    val visitedQuestionIds: List<String> = emptyList(),
    val answers: Map<String, QuestionAnswer> = emptyMap(),
    val isStarting: Boolean = false,
    val startFailed: Boolean = false,
    val isSubmitting: Boolean = false,
    val submissionFailed: Boolean = false,
    /** Cause of [submissionFailed]. */
    val submissionFailureKind: SurveySubmissionFailureKind? = null,
    /** Non-null when the current question failed validation. */
    val validationError: SurveyValidationError? = null,
    val remainingSeconds: Int? = null,
    val timeExpired: Boolean = false,
    /** The instant against which [availability] is evaluated. */
    val evaluatedAt: Instant = Clock.System.now(),
) {
    /** Current question, looked up in [visibleQuestions]. */
    val question: SurveyQuestion?
        get() = visibleQuestions.firstOrNull { it.id == currentQuestionId }

    /** Position of the current question in [visibleQuestions]; 0 when not found. */
    val currentIndex: Int
        get() = visibleQuestions.indexOfFirst { it.id == currentQuestionId }.coerceAtLeast(0)

    /**
     * The null check matters because currentIndex coerces "not found" to 0. Without it, a missing
     * question in a one-question list would count as last.
     */
    val isLast: Boolean
        get() = question != null && currentIndex == visibleQuestions.lastIndex

    val submitted: Boolean
        get() = phase == SurveyPhase.Done

    /**
     * Why [survey] cannot run right now, or [SurveyAvailability.Available].
     * Pure function of [survey] and [evaluatedAt].
     */
    val availability: SurveyAvailability
        get() {
            // A state with no survey loaded reports Draft, not a separate value.
            val survey = survey ?: return SurveyAvailability.Draft
            // Status checks run before the schedule check, so a paused, closed or draft survey
            // never reports Scheduled.
            if (survey.status == SurveyStatus.Paused) {
                return SurveyAvailability.Paused
            }
            if (survey.status == SurveyStatus.Closed) {
                return SurveyAvailability.Closed
            }
            if (survey.status == SurveyStatus.Draft) {
                return SurveyAvailability.Draft
            }
            val startAt = survey.settings.startAt
            // This also applies to Active surveys, so a future startAt wins over a resolvable
            // occurrence.
            if (startAt != null && isFutureInstant(startAt, evaluatedAt)) {
                return SurveyAvailability.Scheduled
            }
            // A published survey with a resolvable occurrence is available.
            if (survey.status == SurveyStatus.Active &&
                survey.occurrenceAt(evaluatedAt) != null
            ) {
                return SurveyAvailability.Available
            }
            // An Active survey with no occurrence at evaluatedAt counts as Closed.
            if (survey.status == SurveyStatus.Active) return SurveyAvailability.Closed
            // Any remaining status falls back to Draft.
            return SurveyAvailability.Draft
        }

    /**
     * Returns an empty default instead of null, so callers never null-check.
     */
    fun answerFor(questionId: String): QuestionAnswer =
        answers[questionId] ?: QuestionAnswer()

    /** Display order for [question]'s options; identity when not shuffled. */
    fun optionOrderFor(question: SurveyQuestion): List<Int> =
        optionOrderByQuestionId[question.id] ?: question.options.indices.toList()
}
