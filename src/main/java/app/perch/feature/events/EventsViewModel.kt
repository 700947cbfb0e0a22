package app.perch.feature.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.EventsRepository
import app.perch.core.model.RsvpStatus
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Hands the events state to the screen as a lazily-started flow through the events repository. */
class EventsViewModel(
    private val repository: EventsRepository,
) : ViewModel() {

    /**
     * Holds null until the repository first emits, and stays subscribed 5 seconds after the last
     * collector leaves.
     */
    val state = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Stores the RSVP status for the event [id] through the repository. */
    fun setRsvp(id: String, status: RsvpStatus) {
        // Runs in viewModelScope, so the call is cancelled when the view model is cleared.
        viewModelScope.launch { repository.setRsvp(id, status) }
    }
}
