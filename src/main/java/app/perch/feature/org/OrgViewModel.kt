/*
 * Turns the repository's colleague stream into per-unit groups for the screen, kept alive five
 * seconds after the last collector leaves.
 */
package app.perch.feature.org

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.DirectoryRepository
import app.perch.core.model.Colleague

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Units of equal size keep the order in which groupBy first met them, because the sort is stable.
 */
class OrgViewModel(repository: DirectoryRepository) : ViewModel() {

    /** Colleagues grouped by unit, sorted from biggest to smallest unit; null until the first load. */
    val units: StateFlow<List<Pair<String, List<Colleague>>>?> = repository.colleagues()
        .map { colleagues ->
            colleagues.groupBy { it.unit }
                .toList()
                .sortedByDescending { (_, members) -> members.size }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
