/*
 * Serializable meeting record keeping its time as plain text, not a date type.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Meeting(
    val id: String,
    val timeLabel: String,
    val title: String,
    val place: String,
)
