/*
 * Serializable category record that pairs an id with a title.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
public data class KnowledgeCategory(
    val id: String,
    val title: String
)
