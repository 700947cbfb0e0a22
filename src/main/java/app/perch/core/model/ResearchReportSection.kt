package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * a section of a research report
 */
@Serializable
data class ResearchReportSection(
    val id: String,
    val title: String,
    val body: String = "",
    val insightIds: List<String> = emptyList(),
)
