package app.perch.core.model

import kotlinx.serialization.Serializable

/** Request for reopening a research action. */
@Serializable
data class ReopenResearchActionRequest(
        val rationale: String = "",
        val actor: String = "",
)
