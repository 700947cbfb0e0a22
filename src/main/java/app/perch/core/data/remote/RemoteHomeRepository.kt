/*
 * Serves the cached home snapshot, with its visible pulse worked out from stored completion
 * markers and the current time. Each clock tick and each new collection starts a background API
 * refresh. answerPulse records completions both in memory and in the cache.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.HomeRepository
import app.perch.core.data.pulseClock
import app.perch.core.data.pulseMarker
import app.perch.core.data.resolveAt
import app.perch.core.data.withVisiblePulse
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.PulseSurvey
import app.perch.core.network.RemotePerchApi
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

internal class RemoteHomeRepository(
    private val api: RemotePerchApi,
    private val cache: JsonCache,
    private val scope: CoroutineScope,
    private val now: () -> Instant = { Clock.System.now() },
) : HomeRepository {
    private val home = CachedState(cache, "cache.home", HomeSnapshot.serializer())
    // Loaded once at construction from the cache; a missing entry starts as an empty set.
    private val completedPulseOccurrences = MutableStateFlow(
        cache.read(
            "cache.home.completed-pulse-occurrences",
            SetSerializer(String.serializer()),
        ) ?: emptySet(),
    )
    private val completionMutex = Mutex()
    private val refreshMutex = Mutex()

    // Emits nothing until a snapshot exists, because a null snapshot maps to null and
    // filterNotNull drops it.
    override fun home(): Flow<HomeSnapshot> = combine(
        home.state,
        completedPulseOccurrences,
        pulseClock(now).onEach { scheduleHomeRefresh() },
    ) { snapshot, completed, instant ->
        snapshot?.withVisiblePulse(completed, instant)
    }.onStart { scheduleHomeRefresh() }
        .filterNotNull()

    private fun scheduleHomeRefresh() {
        scope.launch {
            // tryLock skips a refresh while another is running instead of queueing it, so
            // overlapping ticks and collectors cause at most one API call at a time.
            if (refreshMutex.tryLock()) try {
                home.refresh { api.home() }
            } finally {
                refreshMutex.unlock()
            }
        }
    }

    override suspend fun answerPulse(surveyId: String, optionIndex: Int, occurrenceId: String?) {
        completionMutex.withLock {
            // Used only when the caller gives no occurrence id, and only if the pulse resolved at
            // the current time has the same survey id; with neither, nothing is recorded.
            val current = home.state.value?.pulse?.resolveAt(now())?.takeIf { it.id == surveyId }
            val completedOccurrenceId = occurrenceId ?: current?.occurrenceId
            if (completedOccurrenceId != null) {
                val updated = completedPulseOccurrences.value + pulseMarker(surveyId, completedOccurrenceId)
                // The mutex stops two concurrent answers from losing each other's marker in this
                // read-modify-write of the set.
                completedPulseOccurrences.value = updated
                cache.write(
                    "cache.home.completed-pulse-occurrences",
                    SetSerializer(String.serializer()),
                    updated,
                )
            }
        }
    }

    override fun setPulse(pulse: PulseSurvey?) {
        // Changes only the pulse and keeps the rest of the snapshot.
        home.update { it.copy(pulse = pulse) }
    }
}
