/*
 * Serializable transcription result holding the transcript text, provider, model and a Long
 * latencyMs.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SpeechTranscriptionResponse(
    val transcript: String,
    val provider: String,
    val model: String,
    val latencyMs: Long
)
