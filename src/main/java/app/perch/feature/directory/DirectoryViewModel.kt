/*
 * Combines the repository's colleague stream with two private input flows into one screen state.
 * setQuery and setUnit only write to those flows, and combine reruns the filter whenever any
 * source emits.
 */
package app.perch.feature.directory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.DirectoryRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DirectoryViewModel(repository: DirectoryRepository) : ViewModel() {
    private val query = MutableStateFlow("")
    private val unitFilter = MutableStateFlow<String?>(null)

    /**
     * A colleague passes when its unit matches, or no unit is chosen, and a non-blank query
     * appears case-insensitively in its name or position. The initial empty state shows until all
     * three sources have emitted, and upstream stops 5 seconds after the last subscriber leaves.
     */
    val state: StateFlow<DirectoryUiState> =
        combine(repository.colleagues(), query, unitFilter) { colleagues, q, unit ->
                val filtered =
                    colleagues.filter {
                        (unit == null || it.unit == unit) &&
                            (
                                q.isBlank() ||
                                    it.name.contains(q, ignoreCase = true) ||
                                    it.position.contains(q, ignoreCase = true)
                            )
                    }
                // Units come from the unfiltered list, so choosing one never hides the others.
                val units = colleagues.map { it.unit }.distinct()
                DirectoryUiState(query = q, unitFilter = unit, units = units, colleagues = filtered)
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DirectoryUiState())

    fun setQuery(value: String) {
        query.value = value
    }

    fun setUnit(value: String?) {
        unitFilter.value = value
    }
}
