package app.perch.core.data.remote

import app.perch.core.model.AnalyticsContentType
import app.perch.core.model.ContentEventIngestRequest
import app.perch.core.model.ContentEventType
import app.perch.core.network.RemotePerchApi
import co.touchlab.kermit.Logger
import kotlin.time.Clock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends each content event to the backend through [RemotePerchApi.recordContentEvent].
 *
 * Each event carries a [ContentEventIngestRequest.eventId] built from a per-instance session prefix plus a monotonic
 * counter, so a repeated event can be recognised by its id.
 *
 * There is no local queue or retry: a failed send is logged at WARN and swallowed. Its only mutable state is the id
 * counter and the issued ids, guarded by a [Mutex].
 */
class RemoteContentEventTracker(
    private val api: RemotePerchApi,
    private val sessionId: String = Clock.System.now().toEpochMilliseconds().toString(),
) {

    private val mutex = Mutex()
    /**
     * Only read or changed under the mutex. It is pre-incremented, so the first id issued ends in
     * ":1".
     */
    private var counter = 0L

    // This session's event ids, keyed by what the row identifies. Recording the same event again reuses its original
    // id instead of taking a fresh one; distinct event types for the same content still get distinct ids.
    private val eventIds = mutableMapOf<String, String>()

    suspend fun impression(contentType: AnalyticsContentType, contentId: String) {
        record(contentType, contentId, ContentEventType.Impression)
    }

    suspend fun open(contentType: AnalyticsContentType, contentId: String) {
        record(contentType, contentId, ContentEventType.Open)
    }

    private suspend fun record(contentType: AnalyticsContentType, contentId: String, eventType: ContentEventType) {
        // The id is keyed by the (type, id, eventType) triple.
        val eventId = mutex.withLock {
            // A new triple takes the next counter value, and a repeat reuses its stored id without
            // advancing the counter. An impression then an open of one item gives ":1" and ":2",
            // and a second impression reuses ":1".
            eventIds.getOrPut("${contentType.name}:$contentId:${eventType.name}") { "ce:$sessionId:${++counter}" }
        }
        // Sent outside the lock so a slow call does not hold up other events. A failed send keeps
        // its stored id, so recording that event again resends it with the same id.
        runCatching { api.recordContentEvent(ContentEventIngestRequest(eventId, contentType, contentId, eventType)) }
            .onFailure { e ->
                Logger.withTag("ContentAnalytics").w { "event delivery failed: ${e.message}" }
            }
    }
}
