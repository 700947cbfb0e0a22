/*
 * Talks to the remote survey API while keeping survey bodies, attempt ids and a per-install
 * respondent key in the JSON cache. survey() serves the cached copy and refreshes it in the
 * background. start, savePartial and submit each pass their attempt id through the attempt store
 * before and after the network call. A request with no respondent key falls back to the install
 * key. An accepted submission clears the stored attempt, marks the Home pulse answered and
 * refreshes points.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.HomeRepository
import app.perch.core.data.SurveyRepository
import app.perch.core.data.surveyDigest
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyAttemptSaveRequest
import app.perch.core.model.SurveyAttemptStartRequest
import app.perch.core.model.SurveyEventRequest
import app.perch.core.model.SurveyIdentityMode
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.network.RemotePerchApi
import app.perch.core.network.RemoteSurveyFetchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import kotlin.random.Random
import kotlin.time.Clock

/** API implementation of [SurveyRepository], caching surveys via [JsonCache]. */
class RemoteSurveyRepository(
    private val api: RemotePerchApi,
    private val cache: JsonCache,
    private val scope: CoroutineScope,
    private val homeRepository: HomeRepository,
    private val pointsRepository: RemotePointsRepository,
) : SurveyRepository {

    /**
     * Tracks one attempt id per survey across start, savePartial and submit, and is cleared only
     * after a submission is accepted.
     */
    private val attemptStore = RemoteSurveyAttemptStore(cache)
    /**
     * Holds one CachedState per survey id, built on first use, so repeated survey() calls for an
     * id share a single state and cache key.
     */
    private val surveys = mutableMapOf<String, CachedState<Survey>>()

    /**
     * Install-stable fallback respondent key, created once and persisted in the cache.
     * Used whenever a request carries no explicit respondentKey.
     */
    private val installRespondentKey: String =
        cache.read(InstallRespondentKeyCacheKey, String.serializer())
            ?: surveyDigest("install|${Clock.System.now().toEpochMilliseconds()}|${Random.nextLong()}")
                .also { cache.write(InstallRespondentKeyCacheKey, String.serializer(), it) }

    override suspend fun recordEvent(surveyId: String, request: SurveyEventRequest) {
        val status = api.recordSurveyEvent(surveyId, request).status
        // "duplicate" and "rate_limited" count as success and return normally; any other status
        // throws IllegalStateException from check.
        check(status in setOf("accepted", "duplicate", "rate_limited")) { "survey event rejected: $status" }
    }

    private fun surveyState(id: String): CachedState<Survey> = surveys.getOrPut(id) {
        CachedState(cache, "cache.survey.$id", Survey.serializer())
    }

    override fun survey(id: String): Flow<Survey?> {
        val state = surveyState(id)
        // The cached value is emitted right away, and every new collection starts its own
        // background refresh.
        return state.state.onStart {
            // The refresh runs in the repository's scope, not the collector's, so it can finish
            // and update the cache after the collector is gone.
            scope.launch {
                val refresh = runCatching { api.surveyResult(id) }
                refresh.onSuccess { result ->
                    when (result) {
                        is RemoteSurveyFetchResult.Found -> state.set(result.survey)
                        // Unlike a failed refresh, NotFound drops the cached survey.
                        RemoteSurveyFetchResult.NotFound -> state.clear()
                    }
                }
                // A failed fetch only logs, leaving the cached survey as it was.
                refresh.onFailure { cause -> log.w("refresh 'cache.survey.$id' failed: ${cause.message}") }
            }
        }
    }

    override suspend fun start(
        surveyId: String,
        attemptId: String,
        respondentKey: String?,
        deviceId: String?,
        identityMode: SurveyIdentityMode?,
        surveyVersion: Int?,
        occurrenceId: String?,
    ): SurveyAttemptResponse {
        // The id that is actually sent comes from the attempt store, which may differ from the
        // attemptId argument.
        val reservedId = attemptStore.reserve(surveyId, attemptId)
        val response = api.startSurvey(
            surveyId = surveyId,
            request = SurveyAttemptStartRequest(
                attemptId = reservedId,
                respondentKey = respondentKey ?: installRespondentKey,
                deviceId = deviceId,
                identityMode = identityMode,
                surveyVersion = surveyVersion,
                occurrenceId = occurrenceId,
            ),
        )
        // Passes both ids to the store so that later calls for this survey reserve the id the
        // server used.
        attemptStore.reconcile(surveyId, reservedAttemptId = reservedId, serverAttemptId = response.attemptId)
        // A start response that is already completed marks the Home pulse answered with option 0,
        // as an accepted submit does.
        if (response.completedAt != null) {
            homeRepository.answerPulse(surveyId, optionIndex = 0, occurrenceId = response.occurrenceId)
        }
        return response
    }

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
        // Follows the same reserve, send and reconcile steps as start, but never touches the Home
        // pulse.
        val reservedId = attemptStore.reserve(surveyId, attemptId)
        val response = api.saveSurveyAttempt(
            surveyId = surveyId,
            attemptId = reservedId,
            request = SurveyAttemptSaveRequest(
                respondentKey = respondentKey ?: installRespondentKey,
                deviceId = deviceId,
                identityMode = identityMode,
                surveyVersion = surveyVersion,
                answers = answers,
                durationSeconds = durationSeconds,
                saveSequence = saveSequence,
                occurrenceId = occurrenceId,
            ),
        )
        attemptStore.reconcile(surveyId, reservedAttemptId = reservedId, serverAttemptId = response.attemptId)
        return response
    }

    override suspend fun submit(
        surveyId: String,
        answers: List<SurveyAnswer>,
        submissionId: String?,
        durationSeconds: Int?,
    ) {
        // submissionId doubles as the attempt id, and the respondent key is always the install
        // key.
        val request = SurveySubmitRequest(
            submissionId = submissionId,
            answers = answers,
            durationSeconds = durationSeconds,
            attemptId = submissionId,
            respondentKey = installRespondentKey,
        )
        submit(surveyId, request)
    }

    override suspend fun submit(surveyId: String, request: SurveySubmitRequest): SurveySubmissionResponse {
        // Picks the attempt id in this order: attemptId, then submissionId; for example attemptId
        // null and submissionId "s1" reserves "s1".
        val requestedAttemptId = request.attemptId ?: request.submissionId
        val storedAttemptId = if (requestedAttemptId != null) {
            attemptStore.reserve(surveyId, requestedAttemptId)
        } else {
            // With neither id given, the store's active attempt is used; if there is none, the
            // request goes out with no attempt id.
            attemptStore.activeOrNull(surveyId)
        }
        val response = api.submitSurvey(
            surveyId = surveyId,
            request = request.copy(
                attemptId = storedAttemptId ?: request.attemptId,
                respondentKey = request.respondentKey ?: installRespondentKey,
            ),
        )
        // The check comes before clear(), so a rejected submission keeps the stored attempt id for
        // a later retry.
        if (response.status !in acceptedSurveySubmissionStatuses) {
            log.w("survey submit rejected: ${response.status}")
            throw SurveySubmissionRejectedException(response.status)
        }
        // Only reached on an accepted status, and the Home and points updates after it run only
        // then as well.
        attemptStore.clear(surveyId)
        // Mark the pulse answered on Home.
        homeRepository.answerPulse(surveyId, optionIndex = 0, occurrenceId = response.occurrenceId)
        // Refresh the points total.
        pointsRepository.refresh()
        return response
    }

    private companion object {
        /**
         * Fixed key under which the install respondent key is persisted, so the same value is read
         * back on every later construction.
         */
        const val InstallRespondentKeyCacheKey = "cache.survey.respondent-digest"
    }
}
