/*
 * Serializable colleague record; the newcomer flag defaults to false when absent from input.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Colleague(
    val id: String,
    val name: String,
    val position: String,
    val unit: String,
    val isNewcomer: Boolean = false,
)
