/*
 * Exposes the repository's journey state to the screen and passes step completion and demo reset
 * to the repository as coroutines in the view model's scope.
 */
package app.perch.feature.journey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.JourneyRepository
import app.perch.core.model.JourneyState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class JourneyViewModel(private val repository: JourneyRepository) : ViewModel() {
    /**
     * Holds null until the first emission, and collection pauses only after five seconds with no
     * subscribers.
     */
    val state: StateFlow<JourneyState?> = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun completeStep(id: String) {
        viewModelScope.launch { repository.completeStep(id) }
    }

    fun resetDemo() {
        viewModelScope.launch { repository.resetToPreboarding() }
    }
}
