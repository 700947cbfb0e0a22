package app.perch.core.model

import kotlinx.serialization.Serializable

/** A row in the conversation list. */
@Serializable
data class Chat(
    val id: String,
    val title: String,
    val kind: ChatKind,
    val subtitle: String? = null,
    val lastMessage: String,
    val timeLabel: String,
    val unread: Int = 0,
    val muted: Boolean = false,
    val typing: Boolean = false,
    val membersLabel: String? = null,
)
