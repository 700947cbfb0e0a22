/*
 * Serializable request payload for completing a research action.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Missing fields take these defaults when decoded: empty strings or null.
 */
@Serializable
data class CompleteResearchActionRequest(
    val rationale: String = "",
    val successMetric: String? = null,
    val actor: String = "",
    val followUpSurveyId: String? = null,
    val followUpWaveId: String? = null,
)
