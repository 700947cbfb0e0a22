/*
 * Serializable comment record; likeCount falls back to zero when the field is missing.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Comment(
    val id: String,
    val author: Author,
    val text: String,
    val createdLabel: String,
    val likeCount: Int = 0,
)
