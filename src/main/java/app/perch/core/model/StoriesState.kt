/*
 * Serializable wrapper that holds the whole list of stories as one value.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StoriesState(
    val stories: List<Story>,
)
