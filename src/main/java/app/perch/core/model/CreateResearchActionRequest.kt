/*
 * Holds the fields needed to create a research action under a study.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires only studyId and title; any other missing field takes its default, so status
 * becomes Planned and priority Medium.
 */
@Serializable
data class CreateResearchActionRequest(
    val id: String? = null,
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
    val followUpWaveId: String? = null
)
