/*
 * Records one serializable status change of an action, with before and after statuses; rationale,
 * successMetric and actor default to empty strings when omitted.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ResearchActionEvent(
    val id: String,
    val actionId: String,
    val type: ResearchActionEventType,
    val fromStatus: ResearchActionStatus,
    val toStatus: ResearchActionStatus,
    val rationale: String = "",
    val successMetric: String = "",
    val actor: String = "",
    val occurredAt: String,
)
