/*
 * Serializable shop item payload in which only title, subtitle and pricePoints are required.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization fills any omitted key from its default, such as active
 * true, sortOrder 0 and empty options.
 */
@Serializable
data class AdminShopItemRequest(
    val title: String,
    val subtitle: String,
    val pricePoints: Int,
    val category: ShopCategory = ShopCategory.Merch,
    val imageUrl: String? = null,
    val description: String = "",
    val badge: ShopBadge? = null,
    val stock: Int? = null,
    val active: Boolean = true,
    val options: List<ShopOptionGroup> = emptyList(),
    val sortOrder: Int = 0,
)
