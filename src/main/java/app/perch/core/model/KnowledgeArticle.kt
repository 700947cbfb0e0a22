/*
 * Serializable article record with a list-of-strings body and acknowledgement and saved flags.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Flag fields missing from decoded input take their false defaults.
 */
@Serializable
public data class KnowledgeArticle(
    val id: String,
    val categoryId: String,
    val title: String,
    val summary: String,
    val body: List<String>,
    val updatedLabel: String,
    val requiresAck: Boolean = false,
    val acknowledged: Boolean = false,
    val saved: Boolean = false
)
