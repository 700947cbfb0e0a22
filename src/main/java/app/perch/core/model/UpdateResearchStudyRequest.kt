/*
 * Holds an update for a research study, with every property nullable and null by default so any
 * subset can be set.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * With default Json settings, properties still at their null default are left out when encoded.
 */
@Serializable
data class UpdateResearchStudyRequest(
    val programId: String? = null,
    val title: String? = null,
    val description: String? = null,
    val objective: String? = null,
    val decision: String? = null,
    val hypotheses: List<String>? = null,
    val method: String? = null,
    val owner: String? = null,
    val status: ResearchStatus? = null,
    val tags: List<String>? = null,
)
