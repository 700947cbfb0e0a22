/*
 * Supplies home snapshots and picks the visible pulse: a scheduled pulse is pinned to its current
 * occurrence and hidden once that occurrence's marker is completed.
 */
package app.perch.core.data

import app.perch.core.model.HomeSnapshot
import app.perch.core.model.PulseSurvey
import app.perch.core.model.occurrenceAt
import kotlin.time.Instant
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface HomeRepository {
    fun home(): Flow<HomeSnapshot>
    suspend fun answerPulse(
        surveyId: String,
        optionIndex: Int,
        occurrenceId: String? = null,
    )
    fun setPulse(pulse: PulseSurvey?)
}

fun pulseClock(now: () -> Instant): Flow<Instant> = flow {
    // Emits the current time at once, then every 30 seconds until the collector is cancelled.
    while (true) {
        emit(now())
        delay(30_000L)
    }
}

fun PulseSurvey.resolveAt(at: Instant): PulseSurvey? {
    val policy = schedule ?: return this
    val occurrence = policy.occurrenceAt(at) ?: return null
    return if (occurrenceId == occurrence.id) this else copy(occurrenceId = occurrence.id)
}

fun HomeSnapshot.withVisiblePulse(completed: Set<String>, at: Instant): HomeSnapshot {
    val resolved = pulse
        ?.resolveAt(at)
        ?.takeUnless { pulseMarker(it.id, it.occurrenceId) in completed }
    // Returns the same snapshot when the pulse is unchanged; e.g. survey s1 at occurrence w2 is
    // hidden when completed holds s1|w2.
    return if (resolved == pulse) this else copy(pulse = resolved)
}

fun pulseMarker(surveyId: String, occurrenceId: String): String =
    "$surveyId|$occurrenceId"
