/*
 * Serializable record of one shift, holding display-ready labels, its type and location; today
 * defaults to false.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Shift(
    val id: String,
    val weekday: String,
    val dateLabel: String,
    val type: ShiftType,
    val timeLabel: String,
    val location: String,
    val today: Boolean = false,
)
