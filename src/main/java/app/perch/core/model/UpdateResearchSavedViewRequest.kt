package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Every field is optional; only provided fields are written.
 */
@Serializable
data class UpdateResearchSavedViewRequest(
    val name: String? = null,
    val type: ResearchSavedViewType? = null,
    val programId: String? = null,
    val studyId: String? = null,
    val waveId: String? = null,
    val clearScope: Boolean = false,
    val filters: Map<String, String>? = null,
)
