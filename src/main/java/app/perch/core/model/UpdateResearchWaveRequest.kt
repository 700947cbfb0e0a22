/*
 * Holds a serializable request for changing a research wave; every field has a default, so a
 * payload may carry any subset.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Three nullable values each have a separate clear flag, false by default.
 */
@Serializable
data class UpdateResearchWaveRequest(
    val studyId: String? = null,
    val surveyId: String? = null,
    val previousWaveId: String? = null,
    val clearPreviousWave: Boolean = false,
    val label: String? = null,
    val status: ResearchStatus? = null,
    val targetResponses: Int? = null,
    val periodStart: String? = null,
    val clearPeriodStart: Boolean = false,
    val periodEnd: String? = null,
    val clearPeriodEnd: Boolean = false,
)
