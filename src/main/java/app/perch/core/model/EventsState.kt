/*
 * Wraps the event list in one serializable object for encoding and decoding.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class EventsState(
    val events: List<Event>,
)
