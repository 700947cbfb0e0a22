/*
 * Contract for chat lists, message streams, sending text or quick replies and marking read.
 */
package app.perch.core.data

import app.perch.core.model.Chat
import app.perch.core.model.ChatMessage
import app.perch.core.model.QuickReply
import kotlinx.coroutines.flow.Flow

interface ChatRepository {
    fun chats(): Flow<List<Chat>>
    fun messages(chatId: String): Flow<List<ChatMessage>>
    suspend fun send(chatId: String, text: String)
    suspend fun sendQuickReply(chatId: String, reply: QuickReply)
    suspend fun markRead(chatId: String)
    /**
     * Open and typing hooks default to no-ops, so implementations may ignore them.
     */
    fun onOpen(chatId: String) {}
    fun onTyping(chatId: String) {}
}
