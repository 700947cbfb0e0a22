/*
 * Holds a generated post's title and body, plus the provider that produced it.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AiGeneratedPost(
    val title: String,
    val body: String,
    val provider: String,
)
