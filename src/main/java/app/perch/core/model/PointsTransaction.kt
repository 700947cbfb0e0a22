/*
 * Serializable record of one points entry: identifier, title, integer amount, date text.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PointsTransaction(
    val id: String,
    val title: String,
    val amount: Int,
    val dateLabel: String,
)
