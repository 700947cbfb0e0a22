/*
 * Serializable request whose every field defaults to null or false, so callers can set only some
 * fields.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * insightId and actionId each pair with a separate boolean clear flag.
 */
@Serializable
data class UpdateResearchDecisionRequest(
    val insightId: String? = null,
    val clearInsight: Boolean = false,
    val actionId: String? = null,
    val clearAction: Boolean = false,
    val title: String? = null,
    val rationale: String? = null,
    val outcome: String? = null,
    val decidedBy: String? = null,
    val decidedAt: String? = null,
)
