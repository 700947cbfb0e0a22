/*
 * Carries a research public report update request as a kotlinx.serialization data class.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding may omit any key; all but clearWave default to null.
 */
@Serializable
data class UpdateResearchPublicReportRequest(
    val waveId: String? = null,
    val clearWave: Boolean = false,
    val title: String? = null,
    val summary: String? = null,
    val sections: List<ResearchReportSection>? = null,
    val responseCount: Int? = null,
    val privacyReviewed: Boolean? = null,
)
