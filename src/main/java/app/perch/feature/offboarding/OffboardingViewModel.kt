/*
 * Shares the repository's offboarding flow as screen state and passes step toggles and survey
 * submission to the repository in coroutines that are cancelled when the view model is cleared.
 */
package app.perch.feature.offboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.OffboardingRepository
import app.perch.core.model.OffboardingState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Exposes the offboarding state, step toggling and exit-survey submission. */
class OffboardingViewModel(private val repository: OffboardingRepository) : ViewModel() {
    /**
     * Null means nothing has arrived yet; the five-second window keeps collection alive through
     * brief gaps with no collector.
     */
    val state: StateFlow<OffboardingState?> = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun toggle(id: String) { viewModelScope.launch { repository.toggleStep(id) } }
    fun submitExitSurvey() { viewModelScope.launch { repository.submitExitSurvey() } }
}
