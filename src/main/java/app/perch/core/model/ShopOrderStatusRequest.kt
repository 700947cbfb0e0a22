/*
 * Serializable body carrying a new status value for a shop order.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopOrderStatusRequest(
    val status: String,
)
