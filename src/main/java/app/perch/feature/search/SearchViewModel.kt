package app.perch.feature.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.SearchRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

/**
 * Spotlight search. The query is debounced so the repository isn't queried on every keystroke.
 */
class SearchViewModel(private val repository: SearchRepository) : ViewModel() {

    private val query = MutableStateFlow("")

    /**
     * A new query cancels any search still running for the previous one, and upstream stays active
     * for 5 s after the last collector leaves.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val state: StateFlow<SearchUiState> = query
        .debounce(180)
        .flatMapLatest { q ->
            flow {
                // Flip to "searching" before the query runs so an empty result set is hidden
                // while we wait.
                emit(SearchUiState(query = q, searching = q.trim().length >= 2))
                // This runs for every query, including blank or one-character ones; only the
                // searching flag checks length.
                emit(SearchUiState(query = q, sections = repository.search(q), searching = false))
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SearchUiState())

    /**
     * Setting the same text again emits nothing, since StateFlow drops equal values.
     */
    fun onQueryChange(value: String) { query.value = value }
}
