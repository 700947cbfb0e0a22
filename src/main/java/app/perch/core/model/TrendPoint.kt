/*
 * Holds one serializable data point: a text label with its numeric value.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TrendPoint(
    val label: String,
    val value: Double,
)
