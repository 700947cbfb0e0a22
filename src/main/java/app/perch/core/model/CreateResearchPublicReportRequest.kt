package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Only studyId and title have no defaults, so kotlinx.serialization requires them when decoding;
 * any other missing field takes its shown default, and id and waveId stay null.
 */
@Serializable
data class CreateResearchPublicReportRequest(
    val id: String? = null,
    val studyId: String,
    val waveId: String? = null,
    val title: String,
    val summary: String = "",
    val sections: List<ResearchReportSection> = emptyList(),
    val responseCount: Int = 0,
    val privacyReviewed: Boolean = false,
    val createdBy: String = ""
)
