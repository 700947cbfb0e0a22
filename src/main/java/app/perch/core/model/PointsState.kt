/*
 * Serializable snapshot holding a points balance alongside its list of transactions.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PointsState(
    val balance: Int,
    val transactions: List<PointsTransaction>,
)
