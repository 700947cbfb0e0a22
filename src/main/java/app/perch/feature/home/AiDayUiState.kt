package app.perch.feature.home

import app.perch.core.model.AssistantReply
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.Post

/**
 * The defaults form the state shown before the sources emit: an empty label and no reply.
 */
data class AiDayUiState(
    val dateLabel: String = "",
    val snapshot: HomeSnapshot? = null,
    /** The assistant answer to show: the answer to a question, otherwise the digest. */
    val reply: AssistantReply? = null,
    /** Photo news for the "For You" block. */
    val forYou: List<Post> = emptyList(),
)
