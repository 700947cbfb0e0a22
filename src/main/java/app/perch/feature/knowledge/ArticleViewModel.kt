/*
 * Follows one article, fixed by the id given at construction, and sends acknowledge and
 * save-toggle requests for that same id to the repository without waiting for them.
 */
package app.perch.feature.knowledge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.KnowledgeRepository
import app.perch.core.model.KnowledgeArticle
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ArticleViewModel(
    private val articleId: String,
    private val repository: KnowledgeRepository,
) : ViewModel() {

    /**
     * Null before the first emission; repository collection stops five seconds after the last
     * observer leaves.
     */
    val article: StateFlow<KnowledgeArticle?> = repository.article(articleId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * Returns at once; clearing the view model cancels an unfinished call.
     */
    fun acknowledge() {
        viewModelScope.launch { repository.acknowledge(articleId) }
    }

    fun toggleSaved() {
        viewModelScope.launch { repository.toggleSaved(articleId) }
    }
}
