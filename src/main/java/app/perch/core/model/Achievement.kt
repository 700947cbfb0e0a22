/*
 * Serializable record of one achievement's title, hint text and unlocked state.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable data class Achievement(
    val id: String,
    val title: String,
    val hint: String,
    val unlocked: Boolean,
)
