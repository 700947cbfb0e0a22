/*
 * Runs one survey-taking session. Saved answers can be restored, answers are checked against the
 * question rules, and the finished attempt is sent to a repository. The public state combines
 * three sources: the repository's survey flow, the user-driven `local` state and a periodic time
 * tick. `deriveState` lays question order, the visible path, option order and remaining time over
 * them. The user calls start(), then answer setters, next()/back() and submitAll(). start() must
 * succeed first, because it sets serverAttemptId, the attempt version, the occurrence and the
 * session clock. Partial saves, the time-limit ticker and telemetry all read those fields, and
 * they run as coroutines in viewModelScope.
 */
package app.perch.feature.survey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.SurveyRepository
import app.perch.core.model.QuestionType
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyEventRequest
import app.perch.core.model.SurveyEventType
import app.perch.core.model.SurveyLogicAction
import app.perch.core.model.SurveyQuestion
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.model.occurrenceAt
import app.perch.core.model.projectVisibleSurveyAnswers
import app.perch.core.model.surveyPath

import java.util.concurrent.CancellationException

import kotlin.random.Random
import kotlin.ranges.IntRange
import kotlin.time.Clock
import kotlin.time.Instant
import kotlin.time.TimeSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * `nowMillis` measures elapsed attempt time on a monotonic clock. `now` is wall-clock time and is
 * used for occurrences and availability. `availabilityTicks` makes the derived state be computed
 * again even when neither the survey nor the local state changes.
 */
internal class SurveyViewModel(
    private val surveyId: String,
    private val preselectedOption: Int,
    private val surveyRepository: SurveyRepository,
    private val nowMillis: () -> Long = monotonicMillisProvider(),
    private val now: () -> Instant = { Clock.System.now() },
    private val availabilityTicks: Flow<Instant> = flow {
        // The loop emits the current instant, then waits 30 seconds. Through combine and stateIn
        // it runs only while `state` is being collected.
        while (true) {
            emit(now())
            delay(30_000)
        }
    },
) : ViewModel() {

    // This id is the submission id, the telemetry session id, the fallback attempt id and the
    // ordering seed until the server assigns an attempt id. It is built from the survey id, the
    // creation time in epoch milliseconds and a random unsigned int.
    private val clientAttemptId = "$surveyId-${Clock.System.now().toEpochMilliseconds()}-${Random.nextInt().toUInt()}"
    // Stays null until start() succeeds, and goes back to null when the occurrence closes.
    // savePartial does nothing while it is null.
    private var serverAttemptId: String? = null
    // Set from nowMillis when start() succeeds. While it is null, elapsedSinceResumeSeconds
    // reports 0, so time only counts from a successful start.
    private var startedAtMillis: Long? = null
    // Holds only user-driven fields. deriveState fills in survey, path, ordering and timer fields
    // on every read.
    private val local = MutableStateFlow(SurveyUiState())
    // These flags keep Impression, Start and Abandon to one event each per view model. Nothing in
    // this class resets them.
    private var impressionTracked = false
    private var journeyStarted = false
    private var journeyCompleted = false
    private var abandonTracked = false
    // Incremented before each event, so event ids end in 1, 2, 3… for this instance.
    private var telemetrySequence = 0L
    // A question's QuestionView event is sent the first time its id is added here and never again.
    private val viewedQuestionIds = mutableSetOf<String>()
    private var timeLimitJob: Job? = null
    // Seconds the server reports for earlier sessions of this attempt, clamped to at least 0. It
    // is added to the time since the current resume.
    private var elapsedBeforeResumeSeconds = 0
    // Only the newest partial save is kept. Each new save cancels the one before it.
    private var partialSaveJob: Job? = null
    private var latestSurvey: Survey? = null
    // Kept after a failed submit so a retry with the same answers resends the same request. It is
    // cleared on success or on reset.
    private var pendingSubmission: SurveySubmitRequest? = null
    // Kept after a failed start so a retry in the same occurrence reuses the same attempt id,
    // identity mode and version.
    private var pendingStart: PendingAttemptStart? = null
    // Never moves backwards during an attempt. Local reservations increment it, and server values
    // are merged in with maxOf.
    private var latestSaveSequence = 0L
    // The version and occurrence the server pinned for this attempt. Submits and saves prefer them
    // over the survey's current values.
    private var attemptSurveyVersion: Int? = null
    private var attemptOccurrenceId: String? = null
    // The transform records the newest survey for currentState() and fires Impression once, when a
    // non-null survey first arrives. Upstream collection continues for 5 seconds after the last
    // subscriber leaves.
    val state: StateFlow<SurveyUiState> = combine(
        surveyRepository.survey(surveyId),
        local,
        availabilityTicks,
    ) { survey, state, evaluatedAt ->
        latestSurvey = survey
        if (survey != null && !impressionTracked) {
            impressionTracked = true
            trackEvent(SurveyEventType.Impression)
        }
        deriveState(survey, state, evaluatedAt)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SurveyUiState())

    // Only proceeds from the Welcome phase, when the survey is Available and no start is in
    // flight. The state is derived fresh, so a change made just before the call is already
    // visible.
    fun start() {
        val current = currentState()
        val survey = current.survey
        if (
            survey == null ||
            current.availability != SurveyAvailability.Available ||
            current.isStarting ||
            current.phase != SurveyPhase.Welcome
        ) return
        // A pending start is reused only if its occurrence id equals the current one; two nulls
        // also count as equal. If the occurrence changed, a new PendingAttemptStart replaces it.
        val occurrence = survey.occurrenceAt(now())
        val pending = pendingStart
            ?.takeIf { it.occurrenceId == occurrence?.id }
            ?: PendingAttemptStart(
                attemptId = clientAttemptId,
                identityMode = survey.effectiveIdentityMode,
                surveyVersion = survey.version,
                occurrenceId = occurrence?.id,
            ).also { pendingStart = it }
        // isStarting is set before launching, so a second tap fails the guard above instead of
        // starting a duplicate request.
        local.value = local.value.copy(isStarting = true, startFailed = false)
        viewModelScope.launch {
            // Cancellation is rethrown so scope cancellation still propagates. Any other failure
            // only sets startFailed and leaves pendingStart in place for a retry.
            val response = try {
                surveyRepository.start(
                    surveyId = survey.id,
                    attemptId = pending.attemptId,
                    identityMode = pending.identityMode,
                    surveyVersion = pending.surveyVersion,
                    occurrenceId = pending.occurrenceId,
                )
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Throwable) {
                local.value = local.value.copy(isStarting = false, startFailed = true)
                return@launch
            }
            // From here on, the server's attempt id replaces clientAttemptId as the ordering seed,
            // so a randomized order is recomputed with the new seed.
            serverAttemptId = response.attemptId
            pendingStart = null
            attemptSurveyVersion = response.surveyVersion
            attemptOccurrenceId = response.occurrenceId
            // Taking the maximum stops a lower value from the server from rewinding sequences
            // already reserved locally.
            latestSaveSequence = maxOf(latestSaveSequence, response.saveSequence)
            // A negative or missing duration counts as 0 earlier seconds.
            elapsedBeforeResumeSeconds = response.durationSeconds?.coerceAtLeast(0) ?: 0
            // The session clock starts only now, so time spent waiting for the response is not
            // counted.
            startedAtMillis = nowMillis()

            // For the same question id, a restored answer replaces an answer already in local
            // state.
            val restoredAnswers = response.answers.toQuestionAnswers(survey)
            val startState = initialQuestionState(survey, local.value.answers + restoredAnswers)
            // The attempt counts as done if the response has a completion time, or if its status
            // is "completed" in any letter case.
            val completed = response.completedAt != null ||
                response.status.equals("completed", ignoreCase = true)
            local.value = local.value.copy(
                phase = if (completed) SurveyPhase.Done else SurveyPhase.Questions,
                currentQuestionId = startState.currentQuestionId,
                visitedQuestionIds = startState.visitedQuestionIds,
                answers = startState.answers,
                isStarting = false,
                startFailed = false,
                validationError = null,
                timeExpired = false,
            )
            // A completed attempt goes straight to Done. It fires no Start event and starts no
            // ticker, but it is marked completed so abandon() stays silent.
            if (!completed) {
                journeyStarted = true
                trackEvent(SurveyEventType.Start)
                trackVisibleQuestions(local.value)
            } else {
                journeyCompleted = true
            }
            if (!completed) startTimeLimitTicker(survey)
        }
    }

    // For multiple choice, tapping a selected index removes it. When maxChoices is already
    // reached, adding sets TooManyChoices and leaves the answer unchanged. For example, with
    // maxChoices 2 and {0,3} selected, tapping 5 gives the error, and tapping 3 gives {0}.
    fun toggleOption(questionId: String, index: Int, multiple: Boolean, maxChoices: Int?) {
        val current = local.value.answerFor(questionId)
        val selected = if (multiple) {
            if (index in current.selected) {
                current.selected - index
            } else if (maxChoices != null && current.selected.size >= maxChoices) {
                local.value = local.value.copy(validationError = SurveyValidationError.TooManyChoices)
                return
            } else {
                current.selected + index
            }
        } else {
            // Single choice always replaces the selection, so tapping the selected option again
            // keeps it selected.
            setOf(index)
        }
        update(questionId, current.copy(selected = selected))
    }

    fun setText(questionId: String, value: String) {
        update(questionId, local.value.answerFor(questionId).copy(text = value))
    }

    fun setRating(questionId: String, value: Int) {
        update(questionId, local.value.answerFor(questionId).copy(rating = value))
    }

    // Each row holds one column, so choosing a new column for a row replaces the old one.
    fun setMatrixValue(questionId: String, row: String, column: String) {
        val current = local.value.answerFor(questionId)
        update(questionId, current.copy(matrixValues = current.matrixValues + (row to column)))
    }

    fun setContactName(questionId: String, value: String) {
        update(questionId, local.value.answerFor(questionId).copy(contactName = value))
    }

    fun setContactEmail(questionId: String, value: String) {
        update(questionId, local.value.answerFor(questionId).copy(contactEmail = value))
    }

    fun setContactPhone(questionId: String, value: String) {
        update(questionId, local.value.answerFor(questionId).copy(contactPhone = value))
    }

    fun setContactConsent(questionId: String, value: Boolean) {
        update(questionId, local.value.answerFor(questionId).copy(contactConsent = value))
    }

    // The index of the current question's last occurrence in the visited list is found first. If
    // the current question is not in the list, the last index is used.
    fun back() {
        val current = currentState()
        if (current.phase != SurveyPhase.Questions || current.isSubmitting) return
        val lastIndex = current.visitedQuestionIds.indexOfLast { it == current.currentQuestionId }
            .takeIf { it >= 0 } ?: current.visitedQuestionIds.lastIndex
        // Answers may have hidden questions that were visited earlier, so the step back goes to
        // the nearest earlier visited id that is still visible. If there is none, nothing changes.
        // For example, with visited [a,b,c], current c and b now hidden, the result is a, and
        // visited becomes [a].
        val visibleIds = current.visibleQuestions.mapTo(mutableSetOf()) { it.id }
        val targetIndex = ((lastIndex - 1) downTo 0)
            .firstOrNull { current.visitedQuestionIds[it] in visibleIds } ?: return
        val visited = current.visitedQuestionIds.take(targetIndex + 1)

        local.value = local.value.copy(
            currentQuestionId = visited.last(),
            visitedQuestionIds = visited,
            validationError = null,
            submissionFailed = false,
        )
    }

    // The checks run in this order: time limit, all-on-one-page mode (which submits everything),
    // validation of the current question, and the end of the path (which also submits).
    fun next() {
        val current = currentState()
        if (current.phase != SurveyPhase.Questions || current.isSubmitting) return
        if (timeLimitExpired(current.survey)) {
            local.value = local.value.copy(timeExpired = true)
            return
        }
        if (current.survey?.settings?.onePerPage == false) {
            submitAll()
            return
        }
        val question = current.question ?: return
        current.answerFor(question.id).validationFor(question)?.let {
            local.value = local.value.copy(validationError = it)
            return
        }
        val nextVisibleQuestion = current.visibleQuestions.getOrNull(current.currentIndex + 1)
        if (nextVisibleQuestion == null) {
            submitAll()
            return
        }
        // Entries after the current question are dropped, so stale forward history left by back()
        // is replaced. For example, with visited [a,b,c], current a and next d, the result is
        // [a,d].
        val visitedPath = current.visitedQuestionIds.takeWhile { it != current.currentQuestionId }
        val visitedWithCurrent = visitedPath + question.id + nextVisibleQuestion.id
        local.value = local.value.copy(
            currentQuestionId = nextVisibleQuestion.id,
            visitedQuestionIds = visitedWithCurrent.distinct(),
            validationError = null,
            submissionFailed = false,
        )
        trackVisibleQuestions(local.value)
        // In one-per-page mode, answers are saved at once on each step forward rather than on
        // every edit.
        savePartial(current.survey, local.value.answers, delayMillis = 0)
    }

    // The submitting and done flags are read from the raw local state before any derivation. This
    // blocks a double submit even while a request is in flight.
    fun submitAll() {
        if (local.value.isSubmitting || local.value.phase == SurveyPhase.Done) return
        val current = currentState()
        val survey = current.survey ?: return
        if (current.phase != SurveyPhase.Questions) return
        if (timeLimitExpired(survey)) {
            local.value = local.value.copy(timeExpired = true)
            return
        }

        // The first visible question that fails validation becomes the current question, with its
        // error shown.
        val firstError = current.visibleQuestions.firstNotNullOfOrNull { question ->
            current.answerFor(question.id).validationFor(question)?.let { question.id to it }
        }
        firstError?.let { (questionId, error) ->
            local.value = local.value.copy(
                currentQuestionId = questionId,
                validationError = error,
            )
            return
        }

        // A retry with unchanged answers sends the request built on the first attempt, including
        // its duration; answers edited since then build a new request.
        val answers = projectedAnswers(survey, current.answers)
        val request = pendingSubmission?.takeIf { it.answers == answers } ?: SurveySubmitRequest(
            answers = answers,
            submissionId = clientAttemptId,
            durationSeconds = durationSeconds(),
            attemptId = serverAttemptId ?: clientAttemptId,
            identityMode = survey.effectiveIdentityMode,
            surveyVersion = attemptSurveyVersion ?: survey.version,
            occurrenceId = attemptOccurrenceId,
        ).also { pendingSubmission = it }
        // A pending debounced save is cancelled so it cannot run after the final answers are
        // submitted.
        partialSaveJob?.cancel()
        local.value = local.value.copy(isSubmitting = true, submissionFailed = false, submissionFailureKind = null)
        viewModelScope.launch {
            try {
                surveyRepository.submit(survey.id, request)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                // If the request's occurrence is no longer the current one, the whole attempt is
                // reset rather than reported as a failed submit.
                if (request.occurrenceId != null && survey.occurrenceAt(now())?.id != request.occurrenceId) {
                    resetAttemptAfterOccurrenceClosed()
                    return@launch
                }
                local.value = local.value.copy(
                    isSubmitting = false,
                    submissionFailed = true,
                    submissionFailureKind = error.submissionFailureKind(),
                )
                return@launch
            }
            pendingSubmission = null
            journeyCompleted = true
            // Complete is tracked only after the repository call returns without throwing.
            trackEvent(SurveyEventType.Complete)
            local.value = local.value.copy(
                isSubmitting = false,
                phase = SurveyPhase.Done,
                submissionFailed = false,
                submissionFailureKind = null,
                validationError = null,
            )
            timeLimitJob?.cancel()
        }
    }

    // Reads the raw local phase. Abandon is reported at most once, only after a successful
    // non-completed start and only before completion.
    fun abandon() {
        val current = local.value
        if (
            journeyStarted &&
            !journeyCompleted &&
            !abandonTracked &&
            current.phase == SurveyPhase.Questions
        ) {
            abandonTracked = true
            trackEvent(SurveyEventType.Abandon)
        }
    }

    // When all questions share one page, every visible question counts as viewed. Otherwise only
    // the current question does.
    private fun trackVisibleQuestions(state: SurveyUiState) {
        val visible = if (state.survey?.settings?.onePerPage == false) {
            state.visibleQuestions
        } else {
            listOfNotNull(state.question)
        }
        visible.forEach { question ->
            if (viewedQuestionIds.add(question.id)) {
                trackEvent(SurveyEventType.QuestionView, question.id)
            }
        }
    }

    private fun trackEvent(type: SurveyEventType, questionId: String? = null) {
        telemetrySequence += 1
        // clientAttemptId is cut to at most 106 characters before the suffix is added. attemptId
        // is null for events sent before start() succeeds, such as Impression.
        val eventId = "${clientAttemptId.take(106)}-event-$telemetrySequence"
        val request = SurveyEventRequest(
            eventId = eventId,
            sessionId = clientAttemptId,
            type = type,
            attemptId = serverAttemptId,
            questionId = questionId,
        )
        viewModelScope.launch {
            // The event is sent in its own coroutine, and runCatching drops any failure, so
            // telemetry never changes the UI state.
            runCatching { surveyRepository.recordEvent(surveyId, request) }
        }
    }

    // With no survey, only the evaluation time is updated and every other field is left as it is.
    private fun deriveState(
        rawSurvey: Survey?,
        base: SurveyUiState,
        evaluatedAt: Instant,
    ): SurveyUiState {
        if (rawSurvey == null) {
            return base.copy(survey = null, evaluatedAt = evaluatedAt)
        }
        // The ordered survey determines the path and question order, while the `survey` field
        // keeps the unordered survey as received.
        val survey = rawSurvey.orderedSurvey()
        val path = surveyPath(survey, base.answers.toWireAnswers(survey)).questions
        // The current question is kept only while it is still on the path. Otherwise the first
        // path question becomes current, or none if the path is empty.
        val currentQuestionId = base.currentQuestionId?.takeIf { current -> path.any { it.id == current } }
            ?: path.firstOrNull()?.id
        val optionOrder = survey.questions.associate { question ->
            question.id to if (question.randomizeOptions) {
                deterministicOptionOrder(question.options, question.id, orderingSeed)
            } else {
                question.options.indices.toList()
            }
        }
        // timeExpired is sticky: once it is set in local state, it stays true even if the computed
        // remaining time changes.
        val remainingSeconds = remainingSeconds(rawSurvey)
        val timeExpired = base.timeExpired || remainingSeconds == 0
        return base.copy(
            survey = rawSurvey,
            currentQuestionId = currentQuestionId,
            questionOrder = survey.questions.map { it.id },
            visibleQuestions = path,
            optionOrderByQuestionId = optionOrder,
            remainingSeconds = remainingSeconds,
            timeExpired = timeExpired,
            evaluatedAt = evaluatedAt,
        )
    }

    // Everything tied to the attempt is cleared and local state starts fresh, so the answers are
    // dropped too. clientAttemptId and the telemetry flags are kept.
    private fun resetAttemptAfterOccurrenceClosed() {
        partialSaveJob?.cancel()
        timeLimitJob?.cancel()
        serverAttemptId = null
        latestSaveSequence = 0
        startedAtMillis = null
        elapsedBeforeResumeSeconds = 0
        attemptSurveyVersion = null
        attemptOccurrenceId = null
        pendingStart = null
        pendingSubmission = null
        local.value = SurveyUiState(evaluatedAt = now())
    }

    // Builds the state from the current local value, the newest survey and the current time.
    // Actions therefore see their own changes even when `state` has not emitted yet or has no
    // collectors.
    private fun currentState(): SurveyUiState =
        deriveState(latestSurvey ?: state.value.survey, local.value, now())

    // The survey is returned unchanged when randomization is off or any logic rule is a Jump or
    // End. In that case only rule-free or target-only flows are shuffled.
    private fun Survey.orderedSurvey(): Survey {
        val hasExplicitFlow = logicRules.any {
            it.action == SurveyLogicAction.Jump ||
                it.action == SurveyLogicAction.End
        }
        if (!settings.randomizeQuestions || hasExplicitFlow) return this
        // Each rule that has a target is passed as a (source question, target question) pair. Ids
        // not found in the survey are dropped by mapNotNull.
        val order = deterministicQuestionOrder(
            ids = questions.map { it.id },
            dependencies = logicRules.mapNotNull { it.targetQuestionId?.let { target -> it.questionId to target } },
            attemptSeed = orderingSeed,
        )
        val byId = questions.associateBy { it.id }
        return copy(questions = order.mapNotNull { byId[it] })
    }

    private val orderingSeed: String
        get() = serverAttemptId ?: clientAttemptId

    // Preselection applies only to the first question in the unordered list. That question must be
    // single choice, the index must be a valid option, and it must have no existing answer.
    private fun initialQuestionState(
        survey: Survey,
        existingAnswers: Map<String, QuestionAnswer>,
    ): InitialQuestionState {
        var answers = existingAnswers
        val firstQuestion = survey.questions.firstOrNull()
        val preselect = firstQuestion?.takeIf {
            preselectedOption >= 0 &&
                it.type == QuestionType.SingleChoice &&
                preselectedOption in it.options.indices &&
                answers[it.id] == null
        }
        if (preselect != null) {
            answers = answers + (preselect.id to QuestionAnswer(selected = setOf(preselectedOption)))
        }

        val orderedSurvey = survey.orderedSurvey()
        val path = surveyPath(orderedSurvey, answers.toWireAnswers(orderedSurvey)).questions
        val firstIndex = firstQuestion?.let { first -> path.indexOfFirst { it.id == first.id }.takeIf { it >= 0 } }
        // Null answers and empty answers both count as unanswered.
        val lastAnswered = path.indices.lastOrNull { index -> answers[path[index].id]?.isEmpty() == false } ?: -1
        // After a preselection, the session resumes on the question after the first. Otherwise it
        // resumes after the last answered question, clamped to the end. For example, with path
        // [q1,q2,q3] and q1 and q2 answered, the index is 2, and visited becomes [q1,q2,q3]. An
        // empty path gives no current question.
        val currentIndex = when {
            preselect != null && firstIndex != null -> (firstIndex + 1).coerceAtMost(path.lastIndex)
            lastAnswered >= 0 -> (lastAnswered + 1).coerceAtMost(path.lastIndex)
            else -> 0
        }
        val currentQuestionId = path.getOrNull(currentIndex)?.id
        return InitialQuestionState(
            answers = answers,
            currentQuestionId = currentQuestionId,
            visitedQuestionIds = path.take(currentIndex + 1).map { it.id },
        )
    }

    // Answers are projected when the call is made. Because each call cancels the previous job,
    // only the last of several edits within 350 ms reaches the repository.
    private fun savePartial(
        survey: Survey?,
        answers: Map<String, QuestionAnswer>,
        delayMillis: Long,
    ) {
        if (survey?.settings?.savePartial != true) return
        val active = serverAttemptId ?: return
        val projectedAnswers = projectedAnswers(survey, answers)
        partialSaveJob?.cancel()
        partialSaveJob = viewModelScope.launch {
            if (delayMillis > 0) delay(delayMillis)
            // The sequence is reserved after the delay, so saves cancelled during the debounce use
            // no numbers.
            val sequence = reserveSaveSequence()
            try {
                val response = surveyRepository.savePartial(
                    surveyId = survey.id,
                    attemptId = active,
                    answers = projectedAnswers,
                    identityMode = survey.effectiveIdentityMode,
                    surveyVersion = attemptSurveyVersion ?: survey.version,
                    durationSeconds = durationSeconds(),
                    saveSequence = sequence,
                    occurrenceId = attemptOccurrenceId,
                )
                latestSaveSequence = maxOf(latestSaveSequence, response.saveSequence)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Throwable) {
                // Partial saves are best effort; failures are ignored.
            }
        }
    }

    // Stays at Long.MAX_VALUE instead of wrapping around to a negative value.
    private fun reserveSaveSequence(): Long {
        latestSaveSequence = if (latestSaveSequence == Long.MAX_VALUE) {
            Long.MAX_VALUE
        } else {
            latestSaveSequence + 1
        }
        return latestSaveSequence
    }

    private fun projectedAnswers(
        survey: Survey,
        answers: Map<String, QuestionAnswer>,
    ): List<SurveyAnswer> {
        val orderedSurvey = survey.orderedSurvey()
        return projectVisibleSurveyAnswers(orderedSurvey, answers.toWireAnswers(orderedSurvey))
    }

    // Empty answers and answers to questions not in the survey are dropped. The output follows the
    // survey's question order.
    private fun Map<String, QuestionAnswer>.toWireAnswers(survey: Survey): List<SurveyAnswer> =
        survey.questions.mapNotNull { question -> this[question.id]?.takeIf { !it.isEmpty() }?.toSurveyAnswer(question) }

    // At least 1 is always reported, even before any time has been counted.
    private fun durationSeconds(): Int =
        (elapsedBeforeResumeSeconds + elapsedSinceResumeSeconds()).coerceAtLeast(1)

    // Returns null when the survey has no limit. For example, with 5 minutes, 120 earlier seconds
    // and 45 seconds since resume, the result is 300 − 165 = 135. The result is clamped to 0.
    // Minutes are converted through Long.
    private fun remainingSeconds(survey: Survey): Int? {
        val limitMinutes = survey.settings.timeLimitMinutes ?: return null
        val limitSeconds = limitMinutes.toLong() * 60
        val activeSeconds = (elapsedBeforeResumeSeconds + elapsedSinceResumeSeconds()).toLong()
        return (limitSeconds - activeSeconds).coerceAtLeast(0).toInt()
    }

    // Negative differences count as 0, and integer division rounds down, so 1999 ms gives 1
    // second.
    private fun elapsedSinceResumeSeconds(): Int {
        val startedAt = startedAtMillis ?: return 0
        return ((nowMillis() - startedAt).coerceAtLeast(0) / 1_000).toInt()
    }

    // Updates local state every second with the survey captured at start. It stops when the time
    // reaches 0 or the phase becomes Done. A previous ticker is cancelled first.
    private fun startTimeLimitTicker(survey: Survey) {
        if (survey.settings.timeLimitMinutes == null) return
        timeLimitJob?.cancel()
        timeLimitJob = viewModelScope.launch {
            while (true) {
                val remaining = remainingSeconds(survey) ?: return@launch
                local.value = local.value.copy(
                    remainingSeconds = remaining,
                    timeExpired = remaining == 0,
                )
                if (remaining == 0 || local.value.phase == SurveyPhase.Done) break
                delay(1_000)
            }
        }
    }

    // True only when the survey has a limit and no seconds remain.
    private fun timeLimitExpired(survey: Survey?): Boolean {
        if (survey == null) return false
        return remainingSeconds(survey)?.let { it == 0 } == true
    }

    // Edits are ignored while a submit is in flight. Each accepted edit clears earlier validation
    // and submission errors.
    private fun update(questionId: String, answer: QuestionAnswer) {
        if (local.value.isSubmitting) return
        local.value = local.value.copy(
            answers = local.value.answers + (questionId to answer),
            submissionFailed = false,
            submissionFailureKind = null,
            validationError = null,
        )
        val state = currentState()
        if (state.phase == SurveyPhase.Questions) trackVisibleQuestions(state)
        // The debounced save runs only when all questions share one page, and only while no
        // submission is waiting for a retry.
        if (state.phase == SurveyPhase.Questions && state.survey?.settings?.onePerPage == false && pendingSubmission == null) {
            savePartial(state.survey, local.value.answers, delayMillis = 350)
        }
    }
}

/**
 * The messages of the whole cause chain are joined and lowercased. The Busy checks run first, so
 * "HTTP 429" gives Busy. The regex matches a 5xx code that is not touching other digits, so "503
 * error" gives Server and "15030" does not match. Anything else counts as Network.
 */
private fun Throwable.submissionFailureKind(): SurveySubmissionFailureKind {
    val text = generateSequence(this) { it.cause }
        .mapNotNull { it.message }
        .joinToString(" ")
        .lowercase()
    return when {
        "429" in text || "too_many" in text || "rate" in text ->
            SurveySubmissionFailureKind.Busy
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
fun SurveyQuestion.scaleRange(): IntRange = when (type) {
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
        // Values are mapped to option indices by exact match, and unmatched values are dropped.
        // The rating is the first value that parses as an integer, and it is kept only for Rating
        // and Nps questions. For example, values ["Red","7"] with options ["Red","Blue"] give
        // selected {0}, and give rating 7 only on a rating question.
        answer.questionId to QuestionAnswer(
            selected = answer.values
                .mapNotNull { value -> question.options.indexOf(value).takeIf { it >= 0 } }
                .toSet(),
            text = answer.text.orEmpty(),
            rating = answer.values.firstNotNullOfOrNull { it.toIntOrNull() }
                ?.takeIf { question.type == QuestionType.Rating || question.type == QuestionType.Nps },
            matrixValues = answer.matrixValues,
            contactName = answer.contact?.name.orEmpty(),
            contactEmail = answer.contact?.email.orEmpty(),
            contactPhone = answer.contact?.phone.orEmpty(),
            contactConsent = answer.contact?.consent == true,
        )
    }.toMap()
}

/**
 * True only when [value] is a well-formed ISO-8601 instant strictly
 * after [at]; an unparsable or equal value yields false.
 */
fun isFutureInstant(value: String, at: Instant): Boolean = try {
    Instant.parse(value) > at
} catch (e: Throwable) {
    false
}

/**
 * Returns a provider of the milliseconds elapsed since this call, measured on
 * kotlin.time's monotonic source.
 */
private fun monotonicMillisProvider(): () -> Long {
    // The mark is taken when the provider is created. Callers subtract two readings, so only
    // differences matter.
    val mark = TimeSource.Monotonic.markNow()
    return { mark.elapsedNow().inWholeMilliseconds }
}
