/*
 * Holds the serializable payload for creating a research study; only programId and title lack
 * defaults, so decoding input that omits either fails.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields left out of the input take their defaults, so an absent method becomes "survey" and an
 * absent status becomes Active.
 */
@Serializable
data class CreateResearchStudyRequest(
    val id: String? = null,
    val programId: String,
    val title: String,
    val description: String = "",
    val objective: String = "",
    val decision: String = "",
    val hypotheses: List<String> = emptyList(),
    val method: String = "survey",
    val owner: String = "",
    val status: ResearchStatus = ResearchStatus.Active,
    val tags: List<String> = emptyList(),
)
