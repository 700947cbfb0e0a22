// Stand-in for the app's backend, for local runs and tests: surveys, their attempts, answers and events.
package app.perch.stub

import app.perch.core.model.StatusResponse
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttempt
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyAttemptSaveRequest
import app.perch.core.model.SurveyAttemptStartRequest
import app.perch.core.model.SurveyEvent
import app.perch.core.model.SurveyEventRequest
import app.perch.core.model.SurveyIdentityMode
import app.perch.core.model.SurveyOccurrence
import app.perch.core.model.SurveyStatus
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.model.availabilityError
import app.perch.core.model.occurrenceAt
import app.perch.core.model.projectVisibleSurveyAnswers
import app.perch.core.model.timeLimitExceeded
import app.perch.core.model.visibleSurveyQuestions
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import kotlin.time.Instant

/** At most this many events per survey and session; more answer "rate_limited". */
private const val EventsPerSession = 500

internal fun Route.surveyRoutes(store: StubStore) {
    // 404 for an unknown (or unpublished draft) survey; the client then drops its cached copy.
    get("/surveys/{id}") { call.respond(store.locked { survey(call.param("id")) }) }

    // Deduplicated on eventId: "accepted", "duplicate" or "rate_limited".
    post("/surveys/{id}/events") {
        val id = call.param("id")
        val request = call.body<SurveyEventRequest>()
        val status = store.locked {
            survey(id)
            if (request.eventId.isBlank()) fail(HttpStatusCode.BadRequest, "event_id_required")
            val events = surveyEvents.getOrPut(id) { LinkedHashMap() }
            val session = sha256("$id|session|${request.sessionId}")
            when {
                request.eventId in events -> "duplicate"
                events.values.count { it.sessionDigest == session } >= EventsPerSession -> "rate_limited"
                else -> "accepted".also {
                    events[request.eventId] = SurveyEvent(request.eventId, id, session, request.type, now().toString(),
                        request.attemptId, request.questionId)
                }
            }
        }
        call.respond(StatusResponse(status))
    }

    // "started", "resumed" (this respondent's open attempt) or "duplicate" (already answered).
    post("/surveys/{id}/attempts") {
        val id = call.param("id")
        val request = call.bodyOrNull<SurveyAttemptStartRequest>() ?: SurveyAttemptStartRequest()
        call.respond(store.locked { startAttempt(id, request) })
    }

    // Autosave: "saved", "stale" (saveSequence not newer than the stored one) or "duplicate".
    put("/surveys/{id}/attempts/{aid}") {
        val id = call.param("id")
        val attemptId = call.param("aid")
        val request = call.bodyOrNull<SurveyAttemptSaveRequest>() ?: SurveyAttemptSaveRequest()
        call.respond(store.locked { saveAttempt(id, attemptId, request) })
    }

    // "submitted" (reward booked once) or "duplicate"; a refusal answers {"status": "<code>"}.
    post("/surveys/{id}/answers") {
        val id = call.param("id")
        val request = call.body<SurveySubmitRequest>()
        call.respond(store.locked { submit(id, request) })
    }
}

private fun StubStore.survey(id: String): Survey =
    surveys[id]?.takeIf { it.status != SurveyStatus.Draft } ?: notFound("survey_not_found")

private fun StubStore.startAttempt(surveyId: String, request: SurveyAttemptStartRequest): SurveyAttemptResponse {
    val survey = survey(surveyId)
    val list = attempts.getOrPut(surveyId) { mutableListOf() }
    val attemptId = attemptIdOf(request.attemptId)
    val digest = respondentDigest(surveyId, request.respondentKey, request.deviceId, attemptId)
    val existing = list.firstOrNull { it.id == attemptId }
    existing?.requireOwner(digest)
    // A finished attempt replays as "duplicate" even after the survey closed.
    if (existing?.completed == true && (request.occurrenceId == null || request.occurrenceId == existing.occurrenceId)) {
        return existing.toResponse("duplicate")
    }
    val active = survey.activeOccurrence(now())
    request.occurrenceId.requireGuard(active)
    if (existing != null) {
        if (existing.occurrenceId != active.id) fail(HttpStatusCode.Conflict, "survey_occurrence_closed")
        request.surveyVersion.requireVersion(survey, existing)
        return existing.toResponse("resumed")
    }
    // One response per respondent and occurrence: their attempt is answered whatever id was sent.
    if (survey.settings.oneResponse) {
        list.firstOrNull { it.occurrenceId == active.id && it.respondentDigest == digest }?.let {
            if (it.completed) return it.toResponse("duplicate")
            request.surveyVersion.requireVersion(survey, it)
            return it.toResponse("resumed")
        }
    }
    request.surveyVersion.requireVersion(survey, null)
    val attempt = newAttempt(survey, attemptId, digest, request.deviceId, active)
    list += attempt
    return attempt.toResponse("started")
}

private fun StubStore.saveAttempt(surveyId: String, attemptId: String, request: SurveyAttemptSaveRequest): SurveyAttemptResponse {
    val survey = survey(surveyId)
    // The same checks as a start; an unknown id starts the attempt first.
    val started = with(request) {
        startAttempt(surveyId, SurveyAttemptStartRequest(attemptId, respondentKey, deviceId, identityMode, surveyVersion, occurrenceId))
    }
    val list = attempts.getValue(surveyId)
    val index = list.indexOfFirst { it.id == started.attemptId }
    val current = list[index]
    if (current.completed) return current.toResponse("duplicate")
    if (!survey.settings.savePartial) fail(HttpStatusCode.Conflict, "partial_save_disabled")
    if (survey.timeLimitExceeded(current.startedAt, request.durationSeconds, now())) fail(HttpStatusCode.Conflict, "survey_time_limit_exceeded")
    val sequence = request.saveSequence
    if (sequence != null && sequence <= current.saveSequence) return current.toResponse("stale")
    val updated = current.copy(
        answers = request.answers,
        durationSeconds = request.durationSeconds.normalizedDuration(),
        saveSequence = sequence ?: (current.saveSequence + 1),
    )
    list[index] = updated
    return updated.toResponse("saved")
}

private fun StubStore.submit(surveyId: String, request: SurveySubmitRequest): SurveySubmissionResponse {
    val survey = survey(surveyId)
    val list = attempts.getOrPut(surveyId) { mutableListOf() }
    val attemptId = attemptIdOf(request.attemptId ?: request.submissionId)
    val digest = respondentDigest(surveyId, request.respondentKey, request.deviceId, attemptId)
    val current = list.firstOrNull { it.id == attemptId }
    current?.requireOwner(digest)
    if (current?.completed == true) return current.duplicateSubmission()
    val at = now()
    val active = survey.activeOccurrence(at)
    request.occurrenceId.requireGuard(active)
    if (current != null && current.occurrenceId != active.id) fail(HttpStatusCode.Conflict, "survey_occurrence_closed")
    val mine = list.filter { survey.settings.oneResponse && it.occurrenceId == active.id && it.respondentDigest == digest }
    mine.firstOrNull { it.completed }?.let { return it.duplicateSubmission() }
    // The named open attempt, or (one response per person) this respondent's open draft.
    val draft = current ?: mine.firstOrNull()
    request.surveyVersion.requireVersion(survey, draft)
    if (survey.timeLimitExceeded(draft?.startedAt, request.durationSeconds, at)) fail(HttpStatusCode.Conflict, "survey_time_limit_exceeded")
    // Answers to questions the path hides are dropped; every required visible question needs one.
    val answers = projectVisibleSurveyAnswers(survey, request.answers)
    val missing = visibleSurveyQuestions(survey, answers).filter { question ->
        question.required && answers.none { it.questionId == question.id && it.isAnswered() }
    }
    if (missing.isNotEmpty()) fail(HttpStatusCode.UnprocessableEntity, "answers_incomplete")
    val completed = (draft ?: newAttempt(survey, attemptId, digest, request.deviceId, active)).copy(
        completedAt = at.toString(),
        answers = answers,
        durationSeconds = request.durationSeconds.normalizedDuration(),
    )
    val index = list.indexOfFirst { it.id == completed.id }
    if (index >= 0) list[index] = completed else list += completed
    if (survey.rewardPoints > 0) {
        bookOnce("survey-reward-" + sha256("${survey.id}|${completed.id}").take(24), "Опрос «${survey.title}»", survey.rewardPoints)
    }
    return SurveySubmissionResponse("submitted", completed.id, completed.surveyVersion, duplicate = false, occurrenceId = completed.occurrenceId)
}

private fun StubStore.attemptIdOf(requested: String?): String {
    val id = requested?.trim()?.takeIf { it.isNotEmpty() } ?: return nextId("att")
    if (id.length > 128) fail(HttpStatusCode.BadRequest, "attempt_id_too_long")
    return id
}

private fun StubStore.newAttempt(survey: Survey, id: String, digest: String, deviceId: String?, active: SurveyOccurrence): SurveyAttempt {
    val mode = survey.effectiveIdentityMode.let { if (it == SurveyIdentityMode.Identified) SurveyIdentityMode.Confidential else it }
    val device = deviceId?.trim()?.takeIf { it.isNotEmpty() && survey.settings.collectDevice && mode != SurveyIdentityMode.Anonymous }
    return SurveyAttempt(
        id = id,
        surveyId = survey.id,
        surveyVersion = survey.version,
        startedAt = now().toString(),
        identityMode = mode,
        respondentDigest = digest,
        deviceDigest = device?.let { sha256("${survey.id}|device|$it") },
        occurrenceId = active.id,
    )
}

/** The respondent is the respondentKey, else the device, else the attempt itself. */
private fun respondentDigest(surveyId: String, respondentKey: String?, deviceId: String?, attemptId: String): String {
    val source = respondentKey?.trim()?.takeIf { it.isNotEmpty() } ?: deviceId?.trim()?.takeIf { it.isNotEmpty() } ?: attemptId
    return sha256("$surveyId|respondent|$source")
}

/** Availability (status, window, occurrence) as the app's SurveyEngine defines it. */
private fun Survey.activeOccurrence(at: Instant): SurveyOccurrence {
    availabilityError(at)?.let { fail(HttpStatusCode.Conflict, it) }
    return occurrenceAt(at) ?: fail(HttpStatusCode.Conflict, "survey_closed")
}

private fun String?.requireGuard(active: SurveyOccurrence) {
    if (this != null && this != active.id) fail(HttpStatusCode.Conflict, "survey_occurrence_conflict")
}

private fun SurveyAttempt.requireOwner(digest: String) {
    if (respondentDigest != digest) fail(HttpStatusCode.Forbidden, "attempt_owner_conflict")
}

/** A new attempt takes only the current version; an open one anything from its own version on. */
private fun Int?.requireVersion(survey: Survey, existing: SurveyAttempt?) {
    if (this != null && this !in (existing?.surveyVersion ?: survey.version)..survey.version) {
        fail(HttpStatusCode.Conflict, "survey_version_conflict")
    }
}

private fun SurveyAnswer.isAnswered(): Boolean =
    values.any { it.isNotBlank() } || !text.isNullOrBlank() || matrixValues.isNotEmpty() || contact != null

private fun Int?.normalizedDuration(): Int? = this?.coerceIn(0, 24 * 60 * 60)

private fun SurveyAttempt.duplicateSubmission() =
    SurveySubmissionResponse("duplicate", id, surveyVersion, duplicate = true, occurrenceId = occurrenceId)

private fun SurveyAttempt.toResponse(status: String) = SurveyAttemptResponse(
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
