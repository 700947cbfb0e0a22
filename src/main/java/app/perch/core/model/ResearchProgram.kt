/*
 * A serializable research program record with text fields, a status, tags and timestamps.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding; id, title and both timestamps are required
 * strings.
 */
@Serializable
data class ResearchProgram(
    val id: String,
    val title: String,
    val description: String = "",
    val objective: String = "",
    val owner: String = "",
    val status: ResearchStatus = ResearchStatus.Active,
    val tags: List<String> = emptyList(),
    val createdAt: String,
    val updatedAt: String
)
