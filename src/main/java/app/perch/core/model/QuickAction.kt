/*
 * Serializable record pairing an id and title with an icon string.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuickAction(
    val id: String,
    val title: String,
    val icon: String,
)
