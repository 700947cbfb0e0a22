/*
 * Serializable banner data; id, kicker and title are required, while style defaults to "grass" and
 * the post and route targets may be absent.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Banner(
    val id: String,
    val kicker: String,
    val title: String,
    val style: String = "grass",
    val targetPostId: String? = null,
    val targetRoute: String? = null,
)
