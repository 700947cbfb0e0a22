package app.perch.feature.events

import app.perch.MockViewModelTest
import app.perch.core.model.RsvpStatus
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

/** RSVPs to events, on the view model [appModule] builds, in mock mode. */
@OptIn(ExperimentalCoroutinesApi::class)
class EventsJobsTest : MockViewModelTest() {
    /**
     * "Going" to the health day counts one more going; changing it to "maybe" keeps the answer
     * and takes the one back. The other events keep theirs.
     */
    @Test
    fun rsvpToAnEventThenChangeIt() = runTest {
        val events = koin.get<EventsViewModel>()
        subscribe(events.state)
        suspend fun rsvps(expected: RsvpStatus) = events.state.first { it?.events?.first()?.myRsvp == expected }!!
            .events.associate { it.id to (it.myRsvp to it.goingCount) }
        val before = rsvps(RsvpStatus.None)

        events.setRsvp("e1", RsvpStatus.Going)
        assertEquals(RsvpStatus.Going to 85, rsvps(RsvpStatus.Going).getValue("e1"))

        events.setRsvp("e1", RsvpStatus.Maybe)
        val after = rsvps(RsvpStatus.Maybe)
        assertEquals(RsvpStatus.Maybe to 84, after.getValue("e1"))
        assertEquals(before - "e1", after - "e1")
    }
}
