/*
 * Exposes the shifts repository's state as a StateFlow tied to this view model, holding null until
 * the first value arrives.
 */
package app.perch.feature.shifts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.ShiftsRepository
import app.perch.core.model.ShiftsState

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class ShiftsViewModel(
    repository: ShiftsRepository,
) : ViewModel() {
    /**
     * Collection keeps running for 5 seconds after the last subscriber leaves, so short gaps don't
     * restart the upstream flow.
     */
    val state: StateFlow<ShiftsState?> = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
