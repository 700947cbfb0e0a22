package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.serializer

/**
 * Persists the active attempt id per survey. `reserve` only writes when none
 * exists, otherwise it returns the stored one.
 */
internal class RemoteSurveyAttemptStore(private val cache: JsonCache) {
    /**
     * One lock per instance makes each read-then-write atomic, so concurrent reserve calls return
     * the same id.
     */
    private val mutex = Mutex()

    suspend fun reserve(surveyId: String, proposedAttemptId: String): String = mutex.withLock {
        val key = key(surveyId)
        // A stored id wins; a blank stored value counts as absent and is overwritten.
        cache.read(key, String.serializer())?.trim()?.takeIf { it.isNotEmpty() }?.let { return@withLock it }
        val attemptId = proposedAttemptId.trim()
        require(attemptId.isNotEmpty()) { "attemptId must not be blank" }
        cache.write(key, String.serializer(), attemptId)
        attemptId
    }

    suspend fun activeOrNull(surveyId: String): String? = mutex.withLock {
        cache.read(key(surveyId), String.serializer())?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Replaces the reserved id with the server's one. A no‑op if a different
     * attempt is active.
     */
    suspend fun reconcile(surveyId: String, reservedAttemptId: String, serverAttemptId: String) = mutex.withLock {
        val key = key(surveyId)
        // Only the stored value is trimmed; after clear it reads null and never matches, so
        // nothing is written.
        if (cache.read(key, String.serializer())?.trim() != reservedAttemptId) return@withLock
        require(serverAttemptId.trim().isNotEmpty()) { "attemptId must not be blank" }
        cache.write(key, String.serializer(), serverAttemptId.trim())
    }

    suspend fun clear(surveyId: String) = mutex.withLock {
        cache.remove(key(surveyId))
    }

    private fun key(surveyId: String) = "cache.survey.$surveyId.active-attempt-id"
}
