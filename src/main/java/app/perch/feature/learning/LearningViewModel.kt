/*
 * Merges the repository's course stream with a local catalog-visibility flag into one screen
 * state, and a change in either source rebuilds the whole state.
 */
package app.perch.feature.learning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.LearningRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class LearningViewModel(private val repository: LearningRepository) : ViewModel() {
    // Catalog visibility toggle (transient UI state).
    private val showCatalog = MutableStateFlow(false)

    /**
     * Every course lands in exactly one of assigned or catalog. The flow emits an empty default
     * first and keeps collecting for 5 seconds after the last subscriber leaves.
     */
    val state: StateFlow<LearningUiState> =
        combine(repository.courses(), showCatalog) { courses, show ->
            LearningUiState(
                showCatalog = show,
                assigned = courses.filter { it.assigned },
                catalog = courses.filterNot { it.assigned }.groupBy { it.category },
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LearningUiState())

    fun setCatalog(value: Boolean) {
        showCatalog.value = value
    }
}
