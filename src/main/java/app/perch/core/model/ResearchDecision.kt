/*
 * Serializable record of a decision made in a study, optionally tied to an insight or action id;
 * all timestamps are kept as strings.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ResearchDecision(
    val id: String,
    val studyId: String,
    val insightId: String? = null,
    val actionId: String? = null,
    val title: String,
    val rationale: String = "",
    val outcome: String = "",
    val decidedBy: String = "",
    val decidedAt: String,
    val createdAt: String,
    val updatedAt: String,
)
