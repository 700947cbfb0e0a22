/*
 * Holds the input for creating a research wave; only studyId, surveyId and label have no default
 * and must be given.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, any property with a default may be absent from the input and then takes that
 * default.
 */
@Serializable
data class CreateResearchWaveRequest(
    val id: String? = null,
    val studyId: String,
    val surveyId: String,
    val previousWaveId: String? = null,
    val label: String,
    val status: ResearchStatus = ResearchStatus.Active,
    val targetResponses: Int = 0,
    val periodStart: String? = null,
    val periodEnd: String? = null,
)
