/*
 * Serializable snapshot grouping shop items, orders and achievements into three lists for
 * kotlinx.serialization.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopState(
    val items: List<ShopItem>,
    val orders: List<ShopOrder>,
    val achievements: List<Achievement>
)
