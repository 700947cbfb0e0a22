/*
 * Named research view, optionally scoped to program, study and wave, with string-keyed filters.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Only id, name and both timestamps lack defaults, so decoding requires them.
 */
@Serializable
data class ResearchSavedView(
    val id: String,
    val name: String,
    val type: ResearchSavedViewType = ResearchSavedViewType.Workspace,
    val programId: String? = null,
    val studyId: String? = null,
    val waveId: String? = null,
    val filters: Map<String, String> = emptyMap(),
    val createdBy: String = "",
    val createdAt: String,
    val updatedAt: String
)
