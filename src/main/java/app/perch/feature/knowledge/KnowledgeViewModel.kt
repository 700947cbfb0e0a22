/*
 * Shares the repository's knowledge state with the screen and passes save toggles for any article
 * id to the repository.
 */
package app.perch.feature.knowledge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.KnowledgeRepository
import app.perch.core.model.KnowledgeState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class KnowledgeViewModel(private val repository: KnowledgeRepository) : ViewModel() {
    /**
     * Null until the first emission; upstream stays collected five seconds after the last
     * subscriber.
     */
    val state: StateFlow<KnowledgeState?> = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun toggleSaved(id: String) {
        viewModelScope.launch { repository.toggleSaved(id) }
    }
}
