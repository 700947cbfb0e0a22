/*
 * Contract for streaming events state and setting an RSVP status by id.
 */
package app.perch.core.data

import app.perch.core.model.EventsState
import app.perch.core.model.RsvpStatus
import kotlinx.coroutines.flow.Flow

interface EventsRepository {
    fun state(): Flow<EventsState>
    suspend fun setRsvp(id: String, status: RsvpStatus)
}
