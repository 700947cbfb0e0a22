package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * One story circle on Home: a channel with a name and photo, [fresh] while it has unseen stories.
 */
@Serializable
data class StoryChannel(
    val id: String,
    val name: String,
    val fresh: Boolean = false,
    val photoUrl: String? = null,
)
