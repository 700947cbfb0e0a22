package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * A shop entry priced in points. `options` holds the option groups offered for the item; every
 * field after `pricePoints` has a default and may be left out when decoding.
 */
@Serializable
public data class ShopItem(
    val id: String,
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
