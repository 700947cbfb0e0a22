/*
 * Outcomes of a shop purchase attempt: a created order, or one of several failure cases.
 */
package app.perch.core.data

import app.perch.core.model.ShopOrder

sealed interface PurchaseResult {
    data class Success(
        val order: ShopOrder,
    ) : PurchaseResult

    data object NotEnoughPoints : PurchaseResult

    data object Unavailable : PurchaseResult

    data object Unknown : PurchaseResult

    /**
     * Carries the ids of the options that made the purchase fail.
     */
    data class InvalidOptions(
        val optionIds: List<String>,
    ) : PurchaseResult
}
