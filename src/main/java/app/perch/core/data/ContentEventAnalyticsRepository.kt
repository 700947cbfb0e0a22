/*
 * Keeps an append-only list of content events keyed by event id, turning away repeated ids, and
 * derives per-item and overall open rates from it. record and existingResult share one id check;
 * analytics groups the current snapshot by content type and id and sorts the resulting items.
 */
package app.perch.core.data

import app.perch.core.model.ContentAnalytics
import app.perch.core.model.ContentEvent
import app.perch.core.model.ContentEventType
import app.perch.core.model.ContentMetricItem
import kotlinx.serialization.builtins.ListSerializer

/** Idempotent local recorder of content events with derived click-through rates. */
class ContentEventAnalyticsRepository(
    store: StateStore? = null,
) {
    private val events = PersistedFlow(
        store = store,
        key = "analytics.content.events.v1",
        serializer = ListSerializer(ContentEvent.serializer()),
        seed = { emptyList() },
    )

    fun record(event: ContentEvent): ContentEventRecordResult {
        // Retries whenever compareAndSet fails, re-checking the id against the fresh snapshot
        // before appending.
        while (true) {
            val snapshot = events.value
            snapshot.existingResult(event)?.let { return it }
            if (events.compareAndSet(snapshot, snapshot + event)) {
                return ContentEventRecordResult.Recorded
            }
        }
    }

    fun existingResult(event: ContentEvent): ContentEventRecordResult? = events.value.existingResult(event)

    /**
     * Items are ordered by impressions then opens, both descending, then content type ordinal and
     * content id ascending; totals are summed over all items.
     */
    fun analytics(): ContentAnalytics = events.value
        .groupBy { it.contentType to it.contentId }
        .map { (content, payload) ->
            val impressions = payload.count { it.eventType == ContentEventType.Impression }
            val opens = payload.count { it.eventType == ContentEventType.Open }
            ContentMetricItem(
                contentType = content.first,
                contentId = content.second,
                title = content.second,
                impressions = impressions,
                opens = opens,
                openRate = rate(opens, impressions),
            )
        }
        .sortedWith(
            compareByDescending<ContentMetricItem> { it.impressions }
                .thenByDescending { it.opens }
                .thenBy { it.contentType.ordinal }
                .thenBy { it.contentId },
        )
        .let { items ->
            val impressions = items.sumOf(ContentMetricItem::impressions)
            val opens = items.sumOf(ContentMetricItem::opens)
            ContentAnalytics(impressions, opens, rate(opens, impressions), items)
        }

    fun eventSnapshot(): List<ContentEvent> = events.value

    private fun ContentEvent.samePayloadAs(other: ContentEvent): Boolean = contentType == other.contentType &&
        contentId == other.contentId &&
        eventType == other.eventType

    /**
     * The same event id with matching content type, content id and event type is a Duplicate; the
     * same id with any of those differing is a Conflict; the list is left unchanged either way.
     */
    private fun List<ContentEvent>.existingResult(event: ContentEvent): ContentEventRecordResult? {
        val existing = firstOrNull { it.eventId == event.eventId } ?: return null
        return if (existing.samePayloadAs(event)) {
            ContentEventRecordResult.Duplicate
        } else {
            ContentEventRecordResult.Conflict
        }
    }

    /**
     * Zero impressions yield 0.0; otherwise the ratio is clamped, so 5 opens over 4 impressions
     * give 1.0.
     */
    private fun rate(opens: Int, impressions: Int): Double = if (impressions == 0) {
        0.0
    } else {
        (opens.toDouble() / impressions).coerceIn(0.0, 1.0)
    }
}
