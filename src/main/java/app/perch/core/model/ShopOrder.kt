/*
 * Serializable record of one shop order, holding the item, its price in points and a display date.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent when decoding.
 */
@Serializable
data class ShopOrder(
    val id: String,
    val itemTitle: String,
    val pricePoints: Int,
    val dateLabel: String,
    val status: String = "Оформлен",
    val itemId: String? = null,
    val selectedOptions: Map<String, String> = emptyMap(),
    val imageUrl: String? = null,
)
