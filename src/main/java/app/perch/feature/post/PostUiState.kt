/*
 * Snapshot for the post screen; both defaults stand until the repository first emits.
 */
package app.perch.feature.post

import app.perch.core.model.Comment
import app.perch.core.model.Post

data class PostUiState(
    val post: Post? = null,
    val comments: List<Comment> = emptyList(),
)
