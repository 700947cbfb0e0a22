/*
 * Carries a partial update to a research action as a serializable payload, with every field
 * optional and separate clear flags for the wave, insight, due date and follow-up links.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Omitted JSON fields fall back to null or false, so a null value cannot mean "remove". The paired
 * clear flags express removal instead.
 */
@Serializable
data class UpdateResearchActionRequest(
    val waveId: String? = null,
    val clearWave: Boolean = false,
    val insightId: String? = null,
    val clearInsight: Boolean = false,
    val title: String? = null,
    val description: String? = null,
    val owner: String? = null,
    val dueDate: String? = null,
    val clearDueDate: Boolean = false,
    val status: ResearchActionStatus? = null,
    val priority: ResearchPriority? = null,
    val successMetric: String? = null,
    val followUpSurveyId: String? = null,
    val clearFollowUpSurvey: Boolean = false,
    val followUpWaveId: String? = null,
    val clearFollowUpWave: Boolean = false
)
