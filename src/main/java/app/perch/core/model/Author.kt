package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * The author of a post or comment, as shown next to it.
 */
@Serializable
data class Author(
    val id: String,
    val name: String,
)
