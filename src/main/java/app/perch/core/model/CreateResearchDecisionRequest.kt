/*
 * Holds the data for creating a research decision; only studyId and title are required, and the
 * rest default to null or empty strings.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields that have defaults may be left out of decoded input.
 */
@Serializable
data class CreateResearchDecisionRequest(
    val id: String? = null,
    val studyId: String,
    val insightId: String? = null,
    val actionId: String? = null,
    val title: String,
    val rationale: String = "",
    val outcome: String = "",
    val decidedBy: String = "",
    val decidedAt: String? = null,
)
