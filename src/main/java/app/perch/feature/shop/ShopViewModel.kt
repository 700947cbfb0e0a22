/*
 * Merges shop data and the points balance into one UI state, and runs purchases one at a time. buy
 * marks the item as in progress and asks the shop repository to purchase it using the balance from
 * the current state. It then maps the result to a user-facing message and clears the in-progress
 * mark when the purchase ends, even on error. The message stays in place until clearMessage sets
 * it back to null.
 */
package app.perch.feature.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.PointsRepository
import app.perch.core.data.PurchaseResult
import app.perch.core.data.ShopRepository
import app.perch.core.model.ShopItem

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ShopViewModel(
    private val shopRepository: ShopRepository,
    private val pointsRepository: PointsRepository,
) : ViewModel() {
    /**
     * Until both repository flows have emitted, subscribers see the default ShopUiState with
     * isLoading true. The first combined value switches it to false.
     */
    val state: StateFlow<ShopUiState> = combine(
        shopRepository.state(),
        pointsRepository.points(),
    ) { shopState, pointsState ->
        ShopUiState(
            balance = pointsState.balance,
            items = shopState.items,
            orders = shopState.orders,
            achievements = shopState.achievements,
            isLoading = false,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ShopUiState())

    /**
     * Holds the text of the last purchase outcome. It is null when nothing should be shown.
     */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message
    /**
     * Holds the id of the item whose purchase is running. It is null when no purchase is running.
     */
    private val _purchasingItemId = MutableStateFlow<String?>(null)
    val purchasingItemId: StateFlow<String?> = _purchasingItemId

    fun buy(
        item: ShopItem,
        selectedOptions: Map<String, String> = emptyMap(),
    ) {
        // Taps are ignored while any purchase is running, so only one request is in flight at a
        // time.
        if (purchasingItemId.value != null) return

        // This is set before the coroutine starts, so a second call made right away is already
        // rejected.
        _purchasingItemId.value = item.id
        viewModelScope.launch {
            try {
                // Every PurchaseResult case maps to a message, so each purchase that completes
                // replaces the previous message.
                _message.value = when (
                        shopRepository.purchase(
                            itemId = item.id,
                            currentBalance = state.value.balance,
                            selectedOptions = selectedOptions,
                        )
                    ) {
                    is PurchaseResult.Success -> "«${item.title}» — заказ оформлен"
                    PurchaseResult.NotEnoughPoints -> "Недостаточно баллов"
                    PurchaseResult.Unavailable -> "Товар закончился или временно недоступен"
                    is PurchaseResult.InvalidOptions -> "Проверьте выбранные параметры товара"
                    PurchaseResult.Unknown -> "Не получилось оформить заказ"
                }
            } catch (_: Exception) {
                // Any exception thrown by the purchase call ends up as a generic retry message and
                // does not leave the coroutine.
                _message.value = "Не получилось оформить заказ. Попробуйте ещё раз"
            } finally {
                // This runs after success and after failure, so later calls to buy are accepted
                // again.
                _purchasingItemId.value = null
            }
        }
    }

    /**
     * The message stays set after a purchase until this is called.
     */
    fun clearMessage() {
        _message.value = null
    }
}
