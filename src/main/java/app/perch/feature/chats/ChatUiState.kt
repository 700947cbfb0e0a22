package app.perch.feature.chats

import app.perch.core.model.Chat
import app.perch.core.model.ChatMessage

/** UI state for the conversation. */
data class ChatUiState(
    val chat: Chat? = null,
    val messages: List<ChatMessage> = emptyList(),
)
