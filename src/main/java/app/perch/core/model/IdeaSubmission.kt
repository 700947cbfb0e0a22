/*
 * Serializable input for a new idea; category defaults to "other", and imageUrl and createdAt
 * default to null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class IdeaSubmission(
    val title: String,
    val description: String,
    val authorId: String,
    val authorName: String,
    val category: String = "other",
    val imageUrl: String? = null,
    val createdAt: String? = null,
)
