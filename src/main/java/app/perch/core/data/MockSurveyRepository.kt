/*
 * Stores surveys, their attempts and their events in persisted flows and serves the survey
 * lifecycle from them: starting or resuming an attempt, saving partial answers, submitting, and
 * recording events. Each lifecycle call takes one shared mutex, resolves the survey and its active
 * occurrence, checks that the caller's respondent digest owns any matching attempt, checks the
 * client's survey version, and only then writes through an update of the attempts map. Accepted
 * completions, including replays, run the same reward-and-pulse side effects. Survey edits use
 * expected-version checks, and every change to the survey list re-picks the pulse shown on the
 * home screen. Legacy answer, duration and submission-key data is converted while the object is
 * built.
 */
package app.perch.core.data

import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttempt
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyEvent
import app.perch.core.model.SurveyEventType
import app.perch.core.model.SurveyIdentityMode
import app.perch.core.model.SurveyOccurrence
import app.perch.core.model.SurveyStatus
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.model.availabilityError
import app.perch.core.model.definitionChangedFrom
import app.perch.core.model.occurrenceAt
import app.perch.core.model.timeLimitExceeded
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The flags switch side effects: hiding the home pulse after a submission, falling back to a
 * per-install key when identifying respondents, and awarding points. The now parameter is the only
 * time source, so tests can inject a fixed clock.
 */
class MockSurveyRepository(
    private val homeRepository: HomeRepository,
    private val pointsRepository: PointsRepository,
    store: StateStore? = null,
    private val hidePulseOnSubmit: Boolean = true,
    private val useInstallRespondentKey: Boolean = true,
    private val awardPointsOnSubmit: Boolean = true,
    private val now: () -> Instant = { Clock.System.now() },
) : ManagedSurveyRepository {
    // Each PersistedFlow is addressed by its string key, and its trailing lambda builds the value
    // used when nothing is stored under that key. The survey list starts with a single pulse
    // survey.
    private val surveys = PersistedFlow(
        store,
        "survey.list",
        ListSerializer(Survey.serializer()),
    ) { listOf(defaultPulseSurvey()) }
    // Legacy per-survey lists of answer sets. They are read only by migrateLegacyAttempts.
    private val legacyAnswers = PersistedFlow(
        store,
        "survey.answers",
        MapSerializer(String.serializer(), ListSerializer(ListSerializer(SurveyAnswer.serializer()))),
    ) { emptyMap() }
    private val legacyDurations = PersistedFlow(
        store,
        "survey.durations",
        MapSerializer(String.serializer(), ListSerializer(Int.serializer())),
    ) { emptyMap() }
    // Set of submission keys. migrateLegacySubmissionKeys rewrites its older plain keys into
    // digests.
    private val submitted = PersistedFlow(store, "survey.submitted", SetSerializer(String.serializer())) { emptySet() }
    // The default mixes the creation time with this object's hash code, so a fresh install gets a
    // key that differs from run to run. Once it has been stored, that same key is reused on later
    // runs.
    private val installRespondentKey = PersistedFlow(
        store,
        "survey.install-respondent-digest",
        String.serializer(),
    ) { surveyDigest("install|${now()}|${hashCode()}") }
    // The default converts legacy answers, so it reads surveys, legacyAnswers and legacyDurations.
    // Those must stay declared above this property, because property initializers run in
    // declaration order.
    private val attempts = PersistedFlow(
        store,
        "survey.attempts",
        MapSerializer(String.serializer(), ListSerializer(SurveyAttempt.serializer())),
    ) { migrateLegacyAttempts() }
    private val events = PersistedFlow(
        store,
        "survey.events",
        MapSerializer(String.serializer(), ListSerializer(SurveyEvent.serializer())),
    ) { emptyMap() }
    // Serializes start, savePartial, submit, recordEvent and the locked survey edits. Kotlin's
    // Mutex is not reentrant, so code that already holds it calls startUnlocked rather than start.
    private val lifecycleMutex = Mutex()

    // Runs after all property initializers above, so the persisted values are already available
    // here.
    init {
        migrateLegacySubmissionKeys()
        if (!hidePulseOnSubmit) syncActivePulse()
    }

    override fun survey(id: String): Flow<Survey?> = surveys.flow.map { items -> items.firstOrNull { it.id == id } }

    override suspend fun start(
        surveyId: String,
        attemptId: String,
        respondentKey: String?,
        deviceId: String?,
        identityMode: SurveyIdentityMode?,
        surveyVersion: Int?,
        occurrenceId: String?,
    ): SurveyAttemptResponse {
        return lifecycleMutex.withLock {
            startUnlocked(
                surveyId,
                attemptId,
                respondentKey,
                deviceId,
                identityMode,
                surveyVersion,
                occurrenceId,
            )
        }
    }

    // Either returns an attempt the caller already has, with status "duplicate" or "resumed", or
    // appends a new attempt with status "started". Callers must already hold lifecycleMutex.
    private suspend fun startUnlocked(
        surveyId: String,
        attemptId: String,
        respondentKey: String?,
        deviceId: String?,
        identityMode: SurveyIdentityMode?,
        surveyVersion: Int?,
        occurrenceId: String?,
    ): SurveyAttemptResponse {
        val survey = requireSurvey(surveyId)
        val at = now()
        val requestedAttemptId = attemptId.trim()
        require(requestedAttemptId.isNotBlank()) { "attempt_id_required" }
        // This first digest is computed with the requested id. It checks ownership before any
        // rollover id is derived.
        val requestedDigest = respondentDigest(surveyId, respondentKey, deviceId, requestedAttemptId)
        val requestedAttempt = attempts.value[surveyId].orEmpty().firstOrNull { it.id == requestedAttemptId }
        requestedAttempt?.requireOwner(requestedDigest)
        // A completed attempt is reported again as "duplicate" when the caller names no occurrence
        // or names the attempt's own occurrence. This happens before the occurrence check, so
        // replays still work after the survey closes.
        if (requestedAttempt?.completed == true &&
            (occurrenceId == null || occurrenceId == requestedAttempt.occurrenceId)
        ) {
            applyAcceptedEffects(survey, requestedAttempt)
            return requestedAttempt.toResponse("duplicate")
        }
        // Throws SurveyAvailabilityException when the survey is unavailable or has no occurrence
        // at this moment.
        val activeOccurrence = survey.requireActiveOccurrence(at)
        // An attempt from an earlier occurrence continues under a derived id for the active one.
        val effectiveAttemptId = if (
            requestedAttempt == null ||
            requestedAttempt.occurrenceId == activeOccurrence.id
        ) {
            // The attempt is reused, or the id is new.
            requestedAttemptId
        } else if (occurrenceId == activeOccurrence.id) {
            // The client confirmed the new occurrence, so the old id is extended with a suffix.
            // For example, the first 111 characters, a dash and 16 digest characters give an id of
            // at most 128 characters.
            rolloverAttemptId(surveyId, requestedAttemptId, activeOccurrence.id)
        } else {
            // The attempt belongs to an older occurrence and the caller did not name the active
            // one, so this throws "survey_occurrence_closed".
            requestedAttempt.requireOccurrence(activeOccurrence)
            requestedAttemptId
        }
        occurrenceId.requireGuard(activeOccurrence)
        // The digest is recomputed because it depends on the attempt id whenever no respondent
        // key, device id or install key is used.
        val digest = respondentDigest(surveyId, respondentKey, deviceId, effectiveAttemptId)
        val existing = (attempts.value[surveyId].orEmpty()).firstOrNull { it.id == effectiveAttemptId }
        existing?.requireOwner(digest)
        if (existing != null) {
            existing.requireOccurrence(activeOccurrence)
            if (!existing.completed) {
                surveyVersion.requireLifecycleVersion(survey, existing)
                return existing.toResponse("resumed")
            }
            applyAcceptedEffects(survey, existing)
            return existing.toResponse("duplicate")
        }
        // With oneResponse on, a respondent has at most one attempt per occurrence. Any attempt of
        // theirs is returned, whatever id they sent.
        if (survey.settings.oneResponse) {
            (attempts.value[surveyId].orEmpty()).firstOrNull {
                it.occurrenceId == activeOccurrence.id && it.respondentDigest == digest
            }?.let {
                if (it.completed) {
                    applyAcceptedEffects(survey, it)
                    return it.toResponse("duplicate")
                }
                surveyVersion.requireLifecycleVersion(survey, it)
                return it.toResponse("resumed")
            }
        }
        // A brand-new attempt accepts only the survey's current version. A null version skips the
        // check.
        surveyVersion.requireLifecycleVersion(survey, null)
        val attempt = SurveyAttempt(
            id = effectiveAttemptId,
            surveyId = surveyId,
            surveyVersion = survey.version,
            startedAt = at.toString(),
            identityMode = survey.safeIdentity(),
            respondentDigest = digest,
            deviceDigest = deviceId.digestFor(surveyId, survey),
            occurrenceId = activeOccurrence.id,
        )
        // The lambda below writes result and created. They are read only after update returns.
        var result: SurveyAttempt? = null
        var created = false
        // Ownership, occurrence and one-response are checked again against the map being updated.
        // Only when neither lookup matches is the attempt appended.
        attempts.update { items ->
            val list = items[surveyId].orEmpty()
            val sameId = list.firstOrNull { it.id == effectiveAttemptId }
            sameId?.requireOwner(digest)
            sameId?.requireOccurrence(activeOccurrence)
            val sameRespondent = if (survey.settings.oneResponse) {
                list.firstOrNull {
                    it.occurrenceId == activeOccurrence.id && it.respondentDigest == digest
                }
            } else null
            when {
                sameId != null -> { result = sameId; created = false; items }
                sameRespondent != null -> { result = sameRespondent; created = false; items }
                else -> { result = attempt; created = true; items + (surveyId to (list + attempt)) }
            }
        }
        val accepted = requireNotNull(result)
        return accepted.toResponse(
            when {
                accepted.completed -> "duplicate"
                created -> "started"
                else -> "resumed"
            },
        )
    }

    // Always runs startUnlocked first, so a save can create the attempt. It then overwrites that
    // attempt's answers and duration unless the attempt is completed or the save is stale.
    override suspend fun savePartial(
        surveyId: String,
        attemptId: String,
        answers: List<SurveyAnswer>,
        respondentKey: String?,
        deviceId: String?,
        identityMode: SurveyIdentityMode?,
        surveyVersion: Int?,
        durationSeconds: Int?,
        saveSequence: Long?,
        occurrenceId: String?,
    ): SurveyAttemptResponse {
        return lifecycleMutex.withLock {
            val survey = requireSurvey(surveyId)
            val current = startUnlocked(
                surveyId,
                attemptId,
                respondentKey,
                deviceId,
                identityMode,
                surveyVersion,
                occurrenceId,
            )
            // Saving into a completed attempt is answered as a duplicate and changes nothing.
            if (current.completedAt != null) return@withLock current.copy(status = "duplicate")
            // Throws IllegalStateException when the survey does not allow partial saves.
            check(survey.settings.savePartial) { "partial_save_disabled" }
            if (survey.timeLimitExceeded(current.startedAt, durationSeconds, now())) {
                throw SurveyTimeLimitExceededException()
            }
            var updated: SurveyAttempt? = null
            var status = "saved"
            var changed = false
            // The captured variables are reset at the start of the lambda, so each run of it
            // decides them from scratch. Only the attempt with the resolved id that is still open
            // is touched.
            attempts.update { items ->
                updated = null
                status = "saved"
                changed = false
                val list = items[surveyId].orEmpty().map {
                    if (it.id != current.attemptId || it.completed) {
                        return@map it
                    }
                    // A save whose sequence is not newer than the stored one is ignored.
                    if (saveSequence != null && saveSequence <= it.saveSequence) {
                        status = "stale"
                        updated = it
                        return@map it
                    }
                    val sequence = saveSequence ?: it.saveSequence.nextSaveSequence()
                    changed = true
                    it.copy(
                        answers = answers,
                        durationSeconds = durationSeconds.normalizedDuration(),
                        saveSequence = sequence,
                    ).also { attempt -> updated = attempt }
                }
                // The map is left as it was when nothing was written.
                if (!changed) items else items + (surveyId to list)
            }
            (
                updated
                    ?: attempts.value[surveyId].orEmpty().first { it.id == current.attemptId }
                ).toResponse(status)
        }
    }

    // Older entry point. The submission id doubles as the attempt id, and the response is dropped.
    override suspend fun submit(surveyId: String, answers: List<SurveyAnswer>, submissionId: String?, durationSeconds: Int?) {
        submit(
            surveyId,
            SurveySubmitRequest(
                answers = answers,
                submissionId = submissionId,
                durationSeconds = durationSeconds,
                attemptId = submissionId,
            ),
        )
    }

    // Completes an attempt and answers "submitted", or reports the stored completion as
    // "duplicate". The attempt can be an existing draft or a new attempt created and completed at
    // once.
    override suspend fun submit(surveyId: String, request: SurveySubmitRequest): SurveySubmissionResponse {
        return lifecycleMutex.withLock {
            val survey = requireSurvey(surveyId)
            val at = now()
            // The id falls back from attemptId to submissionId and then to the survey id. With
            // both ids null, every such submit for a survey targets one attempt named after the
            // survey.
            val attemptId = (request.attemptId ?: request.submissionId ?: surveyId).trim()
            require(attemptId.isNotBlank()) { "attempt_id_required" }
            val digest = respondentDigest(surveyId, request.respondentKey, request.deviceId, attemptId)
            val current = attempts.value[surveyId].orEmpty().firstOrNull { it.id == attemptId }
            current?.requireOwner(digest)
            // A replay of a completed attempt re-runs the effects. The points transaction id comes
            // from the survey id and the attempt id, so it is identical on each replay.
            if (current?.completed == true) {
                applyAcceptedEffects(survey, current)
                return@withLock SurveySubmissionResponse("duplicate", current.id, current.surveyVersion, true, current.occurrenceId)
            }
            val activeOccurrence = survey.requireActiveOccurrence(at)
            request.occurrenceId.requireGuard(activeOccurrence)
            current?.requireOccurrence(activeOccurrence)
            val existingCompleted = attempts.value[surveyId].orEmpty().firstOrNull {
                survey.settings.oneResponse && it.completed && it.occurrenceId == activeOccurrence.id && it.respondentDigest == digest
            }
            if (existingCompleted != null) {
                applyAcceptedEffects(survey, existingCompleted)
                return@withLock SurveySubmissionResponse(
                    "duplicate", existingCompleted.id, existingCompleted.surveyVersion, true, existingCompleted.occurrenceId,
                )
            }
            // The draft supplies the start time for the time limit and the lowest accepted client
            // version. Without a draft, the time limit check gets a null start.
            val draft = current?.takeIf { !it.completed } ?: attempts.value[surveyId].orEmpty().firstOrNull {
                survey.settings.oneResponse && !it.completed && it.occurrenceId == activeOccurrence.id && it.respondentDigest == digest
            }
            request.surveyVersion.requireLifecycleVersion(survey, draft)
            if (survey.timeLimitExceeded(draft?.startedAt, request.durationSeconds, at)) {
                throw SurveyTimeLimitExceededException()
            }
            val submittedAt = at.toString()
            var result: SurveyAttempt? = null
            attempts.update { items ->
                val list = items[surveyId].orEmpty().toMutableList()
                val sameId = list.firstOrNull { it.id == attemptId }
                sameId?.requireOwner(digest)
                // The entry to complete is the attempt with this id or, under oneResponse, the
                // respondent's open attempt in this occurrence. Completing it keeps its id, start
                // time and survey version.
                val indexed = list.indexOfFirst {
                    it.id == attemptId || (
                        survey.settings.oneResponse &&
                            !it.completed &&
                            it.occurrenceId == activeOccurrence.id &&
                            it.respondentDigest == digest
                    )
                }
                val attempt = if (indexed >= 0) {
                    list[indexed].copy(
                        completedAt = submittedAt,
                        answers = request.answers,
                        durationSeconds = request.durationSeconds.normalizedDuration(),
                        identityMode = survey.safeIdentity(),
                        respondentDigest = digest,
                        deviceDigest = request.deviceId.digestFor(surveyId, survey),
                        occurrenceId = activeOccurrence.id,
                    )
                } else {
                    // Nothing to complete, so a new attempt is created that starts and completes
                    // at the same instant.
                    SurveyAttempt(
                        id = attemptId,
                        surveyId = surveyId,
                        surveyVersion = survey.version,
                        startedAt = submittedAt,
                        completedAt = submittedAt,
                        answers = request.answers,
                        durationSeconds = request.durationSeconds.normalizedDuration(),
                        identityMode = survey.safeIdentity(),
                        respondentDigest = digest,
                        deviceDigest = request.deviceId.digestFor(surveyId, survey),
                        occurrenceId = activeOccurrence.id,
                    )
                }
                result = if (indexed >= 0) {
                    list[indexed] = attempt
                    attempt
                } else {
                    attempt.also { list.add(it) }
                }
                items + (surveyId to list)
            }
            val accepted = requireNotNull(result)
            applyAcceptedEffects(survey, accepted)
            SurveySubmissionResponse(
                status = "submitted",
                attemptId = accepted.id,
                surveyVersion = accepted.surveyVersion,
                occurrenceId = accepted.occurrenceId,
            )
        }
    }

    // The submissions, durations and allAttempts views are all derived from the same attempts
    // flow, so they change together.
    fun submissions(): Flow<Map<String, List<List<SurveyAnswer>>>> = SubmissionAnswersFlow(attempts.flow)

    fun submissionDurations(): Flow<Map<String, List<Int>>> = SubmissionDurationsMappedFlow(attempts.flow)

    fun allAttempts(): Flow<Map<String, List<SurveyAttempt>>> = attempts.flow

    override fun attempts(surveyId: String): Flow<List<SurveyAttempt>> {
        return attempts.flow.map { it[surveyId].orEmpty() }
    }

    override fun events(surveyId: String): Flow<List<SurveyEvent>> {
        return events.flow.map { it[surveyId].orEmpty() }
    }

    override suspend fun recordEvent(
        surveyId: String,
        eventId: String,
        sessionDigest: String,
        type: SurveyEventType,
        attemptId: String?,
        questionId: String?,
    ): SurveyEventRecordResult = lifecycleMutex.withLock {
        if (surveys.value.none { it.id == surveyId }) return SurveyEventRecordResult.NotFound
        val current = events.value[surveyId].orEmpty()
        // Event ids only need to be unique within one survey.
        if (current.any { it.id == eventId }) return SurveyEventRecordResult.Duplicate
        // Limits apply to events of the last hour: 500 per session, 100 000 per survey.
        val windowStartMs = now().toEpochMilliseconds() - 3_600_000L
        val currentWindow = current.filter { event ->
            runCatching {
                Instant.parse(event.occurredAt).toEpochMilliseconds() >= windowStartMs
            }.getOrDefault(false)
        }
        // For example, a session with 500 events in the last hour gets RateLimited on its 501st.
        // Older events stay stored but are not counted.
        if (currentWindow.count { it.sessionDigest == sessionDigest } >= 500 ||
            currentWindow.size >= 100_000
        ) {
            return SurveyEventRecordResult.RateLimited
        }
        val event = SurveyEvent(
            id = eventId,
            surveyId = surveyId,
            sessionDigest = sessionDigest,
            type = type,
            occurredAt = now().toString(),
            attemptId = attemptId,
            questionId = questionId,
        )
        // Infix to binds looser than +, so this stores surveyId to (current + event).
        events.update { it + (surveyId to current + event) }
        return SurveyEventRecordResult.Accepted
    }

    fun completedResponseCount(surveyId: String): Int = (attempts.value[surveyId].orEmpty()).count { it.completed }

    fun hasResponses(surveyId: String): Boolean = completedResponseCount(surveyId) > 0

    fun hasAttempts(surveyId: String): Boolean = (attempts.value[surveyId].orEmpty()).isNotEmpty()

    override fun allSurveys(): Flow<List<Survey>> = surveys.flow

    // An existing id returns the stored survey untouched, and the candidate is dropped.
    override suspend fun createSurvey(survey: Survey): SurveyCreateResult = lifecycleMutex.withLock {
        surveys.value.firstOrNull { it.id == survey.id }?.let {
            return@withLock SurveyCreateResult.AlreadyExists(it)
        }
        surveys.update { it + survey }
        syncActivePulse()
        SurveyCreateResult.Created(survey)
    }

    // Replaces the survey in place, keeping its position, or appends it. Position matters because
    // syncActivePulse takes the last available survey.
    fun upsertSurvey(survey: Survey) {
        surveys.update { items ->
            if (items.any { it.id == survey.id }) items.map { if (it.id == survey.id) survey else it } else items + survey
        }
        syncActivePulse()
    }

    // Optimistic update. For example, with expected 3 and stored 3 the candidate is saved as
    // version 4 under the stored id, while expected 2 gets VersionConflict(3).
    override suspend fun replaceSurvey(
        id: String,
        expectedVersion: Int,
        candidate: Survey,
    ): SurveyReplaceResult = lifecycleMutex.withLock {
        val current = surveys.value.firstOrNull { it.id == id } ?: return@withLock SurveyReplaceResult.NotFound
        if (current.version != expectedVersion) {
            return@withLock SurveyReplaceResult.VersionConflict(current.version)
        }
        val updated = candidate.copy(id = id, version = current.version + 1)
        val startedAttempts = attempts.value[id].orEmpty()
        // Once any attempt exists, changes that definitionChangedFrom reports are refused. Other
        // edits still go through.
        if (startedAttempts.isNotEmpty() && updated.definitionChangedFrom(current)) {
            return@withLock SurveyReplaceResult.DefinitionLocked
        }
        surveys.update { items -> items.map { if (it.id == id) updated else it } }
        syncActivePulse()
        SurveyReplaceResult.Updated(current, updated)
    }

    override suspend fun deleteSurvey(id: String, expectedVersion: Int): SurveyDeleteResult = lifecycleMutex.withLock {
        val current = surveys.value.firstOrNull { it.id == id } ?: return@withLock SurveyDeleteResult.NotFound
        if (current.version != expectedVersion) {
            return@withLock SurveyDeleteResult.VersionConflict(current.version)
        }
        val started = attempts.value[id].orEmpty().isNotEmpty()
        // Only a Draft survey that has never had an attempt can be deleted.
        if (current.status != SurveyStatus.Draft || started) {
            return@withLock SurveyDeleteResult.Blocked
        }
        surveys.update { items -> items.filterNot { it.id == id } }
        syncActivePulse()
        SurveyDeleteResult.Deleted
    }

    private fun syncActivePulse() {
        val moment = now()
        // Among surveys with no availability error at this moment, the one latest in the list
        // wins. Null is passed when there is none.
        val activeSurvey = surveys.value.lastOrNull { it.availabilityError(moment) == null }
        homeRepository.setPulse(activeSurvey?.toPulseSurvey(includeReward = awardPointsOnSubmit, at = moment))
    }

    private fun requireSurvey(surveyId: String): Survey {
        return surveys.value.firstOrNull { it.id == surveyId }
            ?: throw IllegalArgumentException("survey_not_found")
    }

    // A null client version is accepted. Otherwise it must lie between the attempt's version, or
    // the survey's own version when there is no attempt, and the survey's current version. For
    // example, with survey version 5 and attempt version 3, versions 3 to 5 pass.
    private fun Int?.requireLifecycleVersion(survey: Survey, existing: SurveyAttempt?) {
        if (this == null) return
        val minimum = existing?.surveyVersion ?: survey.version
        if (this !in minimum..survey.version) throw SurveyVersionConflictException()
    }

    private fun Survey.requireActiveOccurrence(at: Instant): SurveyOccurrence {
        availabilityError(at)?.let { throw SurveyAvailabilityException(it) }
        return occurrenceAt(at) ?: throw SurveyAvailabilityException("survey_closed")
    }

    // A caller that names no occurrence passes. A caller naming a different occurrence gets
    // SurveyOccurrenceConflictException.
    private fun String?.requireGuard(active: SurveyOccurrence) {
        if (this != null && this != active.id) throw SurveyOccurrenceConflictException()
    }

    private fun SurveyAttempt.requireOccurrence(active: SurveyOccurrence) {
        if (occurrenceId != active.id) throw SurveyAvailabilityException("survey_occurrence_closed")
    }

    // An attempt with no stored respondent digest matches no caller.
    private fun SurveyAttempt.requireOwner(requestedDigest: String) {
        if (respondentDigest == null || respondentDigest != requestedDigest) {
            throw SurveyAttemptOwnerConflictException()
        }
    }

    // Runs on every accepted completion and on every duplicate replay. Attempts whose ids come
    // from legacy migration earn no points. The transaction id uses the first 32 characters of a
    // digest of the survey and attempt ids.
    private suspend fun applyAcceptedEffects(survey: Survey, attempt: SurveyAttempt) {
        if (
            awardPointsOnSubmit &&
            survey.rewardPoints > 0 &&
            !attempt.id.startsWith("${survey.id}-legacy-")
        ) {
            pointsRepository.accrueOnce(
                transactionId = "survey-reward-" + surveyDigest("${survey.id}|${attempt.id}").take(32),
                title = "Опрос «${survey.title}»",
                amount = survey.rewardPoints,
            )
        }
        if (hidePulseOnSubmit) homeRepository.answerPulse(survey.id, optionIndex = 0, occurrenceId = attempt.occurrenceId)
    }

    // Identified mode is stored as Confidential. Attempts and device digests always see this
    // downgraded mode.
    private fun Survey.safeIdentity(): SurveyIdentityMode {
        return when (val mode = effectiveIdentityMode) {
            SurveyIdentityMode.Identified -> SurveyIdentityMode.Confidential
            else -> mode
        }
    }

    // The source is picked in order: a non-blank respondent key, then a non-blank device id, then
    // the install key when enabled, then the attempt id. Only in the last case does the digest
    // change per attempt.
    private fun respondentDigest(
        surveyId: String,
        respondentKey: String?,
        deviceId: String?,
        attemptId: String,
    ): String {
        val source = respondentKey?.trim()?.takeIf { it.isNotEmpty() }
            ?: deviceId?.trim()?.takeIf { it.isNotEmpty() }
            ?: installRespondentKey.value.takeIf { useInstallRespondentKey }
            ?: attemptId
        return surveyDigest("$surveyId|respondent|$source")
    }

    // Returns null for a blank id, when the survey does not collect devices, or when the effective
    // mode is Anonymous.
    private fun String?.digestFor(surveyId: String, survey: Survey): String? {
        val raw = this?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        if (!survey.settings.collectDevice || survey.safeIdentity() == SurveyIdentityMode.Anonymous) return null
        return surveyDigest("$surveyId|device|$raw")
    }

    private fun rolloverAttemptId(surveyId: String, attemptId: String, occurrenceId: String): String {
        val suffix = surveyDigest("occurrence|$surveyId|$attemptId|$occurrenceId").take(16)
        return "${attemptId.take(111)}-$suffix"
    }

    // Completed attempts are returned without their answers.
    private fun SurveyAttempt.toResponse(status: String): SurveyAttemptResponse {
        return SurveyAttemptResponse(
            attemptId = id,
            status = status,
            surveyVersion = surveyVersion,
            startedAt = startedAt,
            completedAt = completedAt,
            answers = if (completed) emptyList() else answers,
            durationSeconds = durationSeconds,
            saveSequence = saveSequence,
            occurrenceId = occurrenceId,
        )
    }

    // Clamps durations to 0..86400 seconds, so -5 becomes 0 and 100000 becomes 86400. Null stays
    // null.
    private fun Int?.normalizedDuration(): Int? = this?.coerceIn(0, 24 * 60 * 60)

    // Each legacy answer set becomes a completed attempt with a positional id. For example, two
    // responses for survey "s" become "s-legacy-1" and "s-legacy-2", both stamped with the
    // migration time. A missing duration at that index gives null.
    private fun migrateLegacyAttempts(): Map<String, List<SurveyAttempt>> {
        val started = now().toString()
        return legacyAnswers.value.mapValues { (surveyId, responses) ->
            val current = surveys.value.firstOrNull { it.id == surveyId }
            responses.mapIndexed { index, answers ->
                SurveyAttempt(
                    id = "$surveyId-legacy-${index + 1}",
                    surveyId = surveyId,
                    surveyVersion = current?.version ?: 1,
                    startedAt = started,
                    completedAt = started,
                    answers = answers,
                    durationSeconds = legacyDurations.value[surveyId]?.getOrNull(index).normalizedDuration(),
                    identityMode = current?.safeIdentity() ?: SurveyIdentityMode.Anonymous,
                )
            }
        }
    }

    // Keys already in 64-character lowercase hex form are kept. Others are split at the first
    // colon into survey and client parts, and a key with no colon uses the whole key for both.
    // Keys that collapse to the same digest merge in the set.
    private fun migrateLegacySubmissionKeys() {
        val migrated = submitted.value.mapTo(linkedSetOf()) { key ->
            if (key.isSha256Digest()) {
                key
            } else {
                val separator = key.indexOf(':')
                val surveyId = if (separator >= 0) key.substring(0, separator) else key
                val clientId = if (separator >= 0) key.substring(separator + 1) else key
                surveyDigest("attempt|$surveyId|$clientId")
            }
        }
        // Writes back only when a key actually changed.
        if (migrated != submitted.value) submitted.value = migrated
    }

    // Only lowercase hex is accepted, so an uppercase digest would be hashed again.
    private fun String.isSha256Digest(): Boolean = length == 64 && all { it in '0'..'9' || it in 'a'..'f' }

    // Saturates at Long.MAX_VALUE instead of overflowing.
    private fun Long.nextSaveSequence(): Long = if (this == Long.MAX_VALUE) Long.MAX_VALUE else this + 1
}
