/*
 * Serializable assistant reply holding text, optional actions (empty by default) and a question
 * flag.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AssistantReply(
    val text: String,
    val actions: List<AssistantAction> = emptyList(),
    val fromQuestion: Boolean = false,
)
