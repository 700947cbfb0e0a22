package app.perch.feature.chats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.ChatRepository
import app.perch.core.model.Chat
import app.perch.core.model.ChatMessage
import app.perch.core.model.QuickReply

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Feeds the conversation screen for one [chatId] from [ChatRepository.messages],
 * and marks the thread read on open.
 */
class ChatViewModel(
    private val chatId: String,
    private val repository: ChatRepository,
) : ViewModel() {

    /** The thread's messages. */
    val messages: StateFlow<List<ChatMessage>> =
        repository.messages(chatId).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The conversation list. */
    val chats: StateFlow<List<Chat>> =
        repository.chats().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    init {
        // markRead runs in viewModelScope and is cancelled if the ViewModel is cleared first;
        // onOpen below is a plain call outside it.
        viewModelScope.launch { repository.markRead(chatId) }
        // Tell the repository the thread is open.
        repository.onOpen(chatId)
    }

    /**
     * Send the trimmed composer text. Blank (or whitespace-only) input is ignored.
     */
    fun send(text: String) {
        // Surrounding whitespace is dropped, so "  hi " sends "hi".
        val body = text.trim()
        if (body.isEmpty()) return
        viewModelScope.launch { repository.send(chatId, body) }
    }

    /** Forward one composer keystroke to the repository. */
    fun onTyping() {
        // Called on every keystroke, with no debounce here.
        repository.onTyping(chatId)
    }

    /** Forward a tapped quick-reply chip to the repository. */
    fun sendQuickReply(reply: QuickReply) {
        // Unlike send, the reply is forwarded without any blank check.
        viewModelScope.launch { repository.sendQuickReply(chatId, reply) }
    }
}
