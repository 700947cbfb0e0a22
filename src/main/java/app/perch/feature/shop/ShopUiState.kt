/*
 * Snapshot of balance, catalogue, orders and achievements for the shop screen. The defaults
 * describe a loading state with a zero balance and empty lists.
 */
package app.perch.feature.shop

import app.perch.core.model.Achievement
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder

data class ShopUiState(
    val balance: Int = 0,
    val items: List<ShopItem> = emptyList(),
    val orders: List<ShopOrder> = emptyList(),
    val achievements: List<Achievement> = emptyList(),
    val isLoading: Boolean = true,
)
