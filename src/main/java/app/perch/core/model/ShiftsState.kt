/*
 * Serializable week snapshot: label, stored hour total and the week's shifts.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShiftsState(
    val weekLabel: String,
    val hoursThisWeek: Int,
    val shifts: List<Shift>,
)
