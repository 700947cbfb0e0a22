/*
 * Serializable purchase request naming an item and a request ID, with selected options defaulting
 * to an empty map.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopPurchaseRequest(
    val itemId: String,
    val requestId: String,
    val selectedOptions: Map<String, String> = emptyMap(),
)
