/*
 * Pure helpers for the shop screen that filter and order items, decide whether an item can be
 * bought, and pick a grid column count from the width.
 */
package app.perch.feature.shop

import app.perch.core.model.ShopCategory
import app.perch.core.model.ShopItem

const val ExpandedShopGridWidthDp = 600f

/**
 * A null category keeps every active item; ties on sortOrder fall back to title order.
 */
fun visibleShopItems(
    items: List<ShopItem>,
    category: ShopCategory?,
): List<ShopItem> = items
    .asSequence()
    .filter(ShopItem::active)
    .filter { category == null || it.category == category }
    .sortedWith(compareBy(ShopItem::sortOrder, ShopItem::title))
    .toList()

/**
 * A null stock counts as unlimited, while a stock of 0 or a balance below pricePoints blocks the
 * purchase.
 */
fun ShopItem.canBePurchased(balance: Int): Boolean =
    active && stock?.let { available -> available != 0 } != false && balance >= pricePoints

/**
 * For example, 600 dp gives 3 columns and 599.5 dp gives 2.
 */
fun shopColumnCount(widthDp: Float): Int =
    if (widthDp >= ExpandedShopGridWidthDp) 3 else 2
