/*
 * A serializable request that carries a single question string to ask.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AssistantAskRequest(
    val question: String,
)
