package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * The user's saved Home arrangement: the order of the sections on the page and which are hidden.
 *
 * [aiDay] is opt-in and off by default.
 */
@Serializable
data class HomeLayout(
    val order: List<String>,
    val hidden: Set<String> = emptySet(),
    val aiDay: Boolean = false,
)
