package app.perch.core.model

import kotlinx.serialization.Serializable

/** All fields are optional; any field missing from the input decodes as null. */
@Serializable
data class UpdateResearchProgramRequest(
    val title: String? = null,
    val description: String? = null,
    val objective: String? = null,
    val owner: String? = null,
    val status: ResearchStatus? = null,
    val tags: List<String>? = null,
)
