/*
 * Serializable payload for a saved view, where only the name must be supplied and every other
 * field falls back to a default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * On decoding, absent fields take these defaults, so a bare name yields a Workspace view with no
 * filters.
 */
@Serializable
data class CreateResearchSavedViewRequest(
    val id: String? = null,
    val name: String,
    val type: ResearchSavedViewType = ResearchSavedViewType.Workspace,
    val programId: String? = null,
    val studyId: String? = null,
    val waveId: String? = null,
    val filters: Map<String, String> = emptyMap(),
    val createdBy: String = "",
)
