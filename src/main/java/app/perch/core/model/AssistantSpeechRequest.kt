/*
 * Serializable speech request whose only payload is one text string.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AssistantSpeechRequest(val text: String)
