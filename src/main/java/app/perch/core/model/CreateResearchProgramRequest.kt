/*
 * Serializable request for creating a research program; only title is required, and omitted fields
 * decode to their defaults, with id left null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateResearchProgramRequest(
    val id: String? = null,
    val title: String,
    val description: String = "",
    val objective: String = "",
    val owner: String = "",
    val status: ResearchStatus = ResearchStatus.Active,
    val tags: List<String> = emptyList(),
)
