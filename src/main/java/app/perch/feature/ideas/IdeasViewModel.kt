package app.perch.feature.ideas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.IdeaRepository
import app.perch.core.model.IdeasState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * View model for Idea Box + Voting.
 */
class IdeasViewModel(
    private val repository: IdeaRepository,
) : ViewModel() {

    /** The board's state; `null` until the repository emits. */
    val state: StateFlow<IdeasState?> = repository.state().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = null,
    )

    /**
     * Starts false and is only ever set to true, never reset, so it stays true after the first
     * successful submission.
     */
    private val _submitted = MutableStateFlow(false)
    val submitted: StateFlow<Boolean> = _submitted

    /** Toggle the current user's vote on an existing idea. */
    fun toggleVote(id: String) {
        // Each call launches its own coroutine, so two quick taps on one id become two separate
        // toggles.
        viewModelScope.launch { repository.toggleVote(id) }
    }

    /** Submit a new idea with title + description, then mark it submitted. */
    fun submit(title: String, description: String) {
        // The flag flips only once repository.submit returns; a thrown exception leaves it false.
        viewModelScope.launch {
            repository.submit(title, description)
            _submitted.value = true
        }
    }
}
