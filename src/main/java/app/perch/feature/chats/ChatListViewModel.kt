/*
 * Exposes the repository's chat list as screen state that lives as long as the ViewModel.
 */
package app.perch.feature.chats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.ChatRepository
import app.perch.core.model.Chat

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/** Feeds the chat list from [ChatRepository.chats]. */
class ChatListViewModel(
    repository: ChatRepository,
) : ViewModel() {

    /**
     * Holds an empty list until the first emission, and stops collecting five seconds after the
     * last subscriber leaves, so a shorter gap does not restart the upstream flow.
     */
    val chats: StateFlow<List<Chat>> =
        repository.chats().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
}
