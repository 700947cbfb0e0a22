/*
 * Holds one research report for a study, pairing internal title, summary and sections with
 * separate public versions, plus status, privacy-review flag and string timestamps.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx serialization, properties that have defaults may be missing from decoded input; id,
 * studyId, title, createdAt and updatedAt must be present.
 */
@Serializable
data class ResearchPublicReport(
    val id: String,
    val studyId: String,
    val waveId: String? = null,
    val title: String,
    val summary: String = "",
    val sections: List<ResearchReportSection> = emptyList(),
    val responseCount: Int = 0,
    val privacyReviewed: Boolean = false,
    val status: ResearchReportStatus = ResearchReportStatus.Draft,
    val publicToken: String? = null,
    val publicTitle: String? = null,
    val publicSummary: String? = null,
    val publicSections: List<PublicResearchReportSection> = emptyList(),
    val createdBy: String = "",
    val publishedAt: String? = null,
    val revokedAt: String? = null,
    val createdAt: String,
    val updatedAt: String
)
