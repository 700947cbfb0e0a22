package app.perch.core.model

import kotlinx.serialization.Serializable

/** Chat WebSocket event: a message or a typing signal. */
@Serializable
data class ChatWsEvent(
    val type: String,
    val chatId: String,
    val authorId: String = "",
    val authorName: String = "",
    val text: String = "",
    val typing: Boolean = false,
) {
    /**
     * Known values for type; absent optional fields decode to their defaults.
     */
    companion object {
        const val TypeMessage = "message"
        const val TypeTyping = "typing"
    }
}
