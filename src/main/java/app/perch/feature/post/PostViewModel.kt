/*
 * Merges the post and its comments for one post id into a single screen state, and hands like,
 * acknowledge and comment actions to the repository in viewModelScope.
 */
package app.perch.feature.post

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.FeedRepository

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PostViewModel(
    private val postId: String,
    private val feedRepository: FeedRepository,
) : ViewModel() {

    /**
     * combine emits only once both flows have emitted, so until then collectors see the empty
     * default.
     */
    val state: StateFlow<PostUiState> = combine(
        feedRepository.post(postId),
        feedRepository.comments(postId),
    ) { post, comments ->
        PostUiState(post = post, comments = comments)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = PostUiState(),
    )

    fun toggleLike() {
        viewModelScope.launch { feedRepository.toggleLike(postId) }
    }

    fun acknowledge() {
        viewModelScope.launch { feedRepository.acknowledge(postId) }
    }

    fun addComment(text: String) {
        val body = text.trim()
        // Blank or whitespace-only text sends nothing; "  hi " is sent as "hi".
        if (body.isEmpty()) return
        viewModelScope.launch { feedRepository.addComment(postId, body) }
    }
}
