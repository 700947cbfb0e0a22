package app.perch.core.model

import kotlinx.serialization.Serializable

/** One message in a chat. */
@Serializable
data class ChatMessage(
    val id: String,
    val chatId: String,
    val authorId: String,
    val authorName: String,
    val text: String,
    val timeLabel: String,
    val fromMe: Boolean = false,
    val system: Boolean = false,
    /** Optional quick-reply options for this message. */
    val quickReplies: List<QuickReply> = emptyList(),
    /** Optional action label and route. */
    val actionLabel: String? = null,
    val actionRoute: String? = null,
)
