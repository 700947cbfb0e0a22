/*
 * Keeps an in-memory shop whose items and order history share one state flow. purchase runs its
 * checks in a fixed order and returns the first failing result without changing anything. Only
 * after every check passes does it debit points through the injected points repository, then
 * record the order and lower stock in a single state update.
 */
package app.perch.core.data

import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder
import app.perch.core.model.ShopState
import app.perch.core.model.invalidOptionIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Stub: an in-memory shop. The purchase moves the balance through
 * [PointsRepository.accrue] and adds the order at the top of the order list.
 */
class MockShopRepository(
    private val pointsRepository: PointsRepository,
) : ShopRepository {

    private val state = MutableStateFlow(defaultShopState())

    override fun state(): Flow<ShopState> = state

    override suspend fun purchase(
        itemId: String,
        currentBalance: Int,
        selectedOptions: Map<String, String>,
    ): PurchaseResult {
        // An id that is not in the current item list yields Unknown before any other check runs.
        val item = state.value.items.firstOrNull { it.id == itemId } ?: return PurchaseResult.Unknown
        if (!item.active) return PurchaseResult.Unavailable
        // A null stock passes this check and is never decremented below, so only items with a
        // counted stock can run out.
        if (item.stock == 0) return PurchaseResult.Unavailable
        val invalid = item.invalidOptionIds(selectedOptions)
        if (invalid.isNotEmpty()) return PurchaseResult.InvalidOptions(invalid)
        // The balance checked here is the value the caller passes in, not one read from the points
        // repository; for example, a balance of 100 against a price of 120 stops here.
        if (currentBalance < item.pricePoints) return PurchaseResult.NotEnoughPoints

        // Write off points first, then the order: if something fails mid-way,
        // the order is not created.
        pointsRepository.accrue(
            title = item.title,
            amount = -item.pricePoints,
        )

        // The id counts the orders already held, so with two existing orders the new one gets
        // "o-3".
        val order = ShopOrder(
            id = "o-${state.value.orders.size + 1}",
            itemTitle = item.title,
            pricePoints = item.pricePoints,
            dateLabel = "сегодня",
            itemId = item.id,
            selectedOptions = selectedOptions,
            imageUrl = item.imageUrl,
        )
        state.update { current ->
            current.copy(
                items = current.items.map { candidate ->
                    if (candidate.id == item.id && candidate.stock != null) {
                        // coerceAtLeast keeps the stock from going below zero; for example, a
                        // stock of 1 becomes 0.
                        candidate.copy(stock = (candidate.stock - 1).coerceAtLeast(0))
                    } else {
                        candidate
                    }
                },
                orders = listOf(order) + current.orders,
            )
        }
        return PurchaseResult.Success(order)
    }
}
