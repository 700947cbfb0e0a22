/*
 * Describes one serializable action within a study, with optional links to a wave, an insight and
 * a follow-up survey or wave.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires id, studyId, title, createdAt and updatedAt, and fills in any other absent
 * field from its default; the date fields are plain strings with no format checked here.
 */
@Serializable
data class ResearchAction(
    val id: String,
    val studyId: String,
    val waveId: String? = null,
    val insightId: String? = null,
    val title: String,
    val description: String = "",
    val owner: String = "",
    val dueDate: String? = null,
    val status: ResearchActionStatus = ResearchActionStatus.Planned,
    val priority: ResearchPriority = ResearchPriority.Medium,
    val successMetric: String = "",
    val followUpSurveyId: String? = null,
    val followUpWaveId: String? = null,
    val completedAt: String? = null,
    val createdAt: String,
    val updatedAt: String,
)
