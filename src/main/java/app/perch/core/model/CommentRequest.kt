/*
 * Serializable payload holding only the comment text, without an id or author.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class CommentRequest(val text: String)
