/*
 * Carries a survey's id and title plus optional research metadata, with defaults for everything
 * else.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, only surveyId and title must be present; any missing field takes its default,
 * e.g. targetResponses becomes 0.
 */
@Serializable
data class EnsureSurveyResearchLifecycleRequest(
    val surveyId: String,
    val title: String,
    val description: String = "",
    val status: ResearchStatus = ResearchStatus.Active,
    val objective: String = "",
    val decision: String = "",
    val owner: String = "Команда исследований",
    val tags: List<String> = emptyList(),
    val generatedByAi: Boolean = false,
    val targetResponses: Int = 0,
    val waveLabel: String = "Первая волна",
)
