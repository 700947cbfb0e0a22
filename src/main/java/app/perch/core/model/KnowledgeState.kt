/*
 * Pairs category and article lists in one kotlinx-serializable knowledge snapshot.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeState(
    val categories: List<KnowledgeCategory>,
    val articles: List<KnowledgeArticle>
)
