/*
 * Serializable purchase result holding the order, an integer balance, and a duplicate flag that
 * defaults to false.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopPurchaseReceipt(
    val order: ShopOrder,
    val balance: Int,
    val duplicate: Boolean = false,
)
