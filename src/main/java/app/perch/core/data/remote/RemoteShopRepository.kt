/*
 * Checks and submits shop purchases, and keeps a cached shop state in step with the remote API.
 * Collecting state() emits the cached ShopState and starts a background refresh. purchase() checks
 * the cached item, options and balance, then gets a request id for the item and its sorted
 * options. That id is saved before the API call and removed only after a success. On success the
 * receipt goes into the cached state, then the shop and points are refreshed.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.PurchaseResult
import app.perch.core.data.ShopRepository
import app.perch.core.model.ShopPurchaseReceipt
import app.perch.core.model.ShopPurchaseRequest
import app.perch.core.model.ShopState
import app.perch.core.model.invalidOptionIds
import app.perch.core.network.RemotePerchApi
import kotlin.random.Random
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class RemoteShopRepository(
  private val api: RemotePerchApi,
  private val cache: JsonCache,
  private val scope: CoroutineScope,
  private val pointsRepository: RemotePointsRepository,
) : ShopRepository {
  private val shop = CachedState(cache, "cache.shop", ShopState.serializer())
  private val pendingSerializer =
    MapSerializer(String.serializer(), String.serializer())
  /**
   * Read once at construction; this map and the cache entry are rewritten together after each
   * change.
   */
  private val pendingRequestIds =
    cache.read("cache.shop.pending-purchases", pendingSerializer)
      .orEmpty()
      .toMutableMap()

  /**
   * Every new collector starts a refresh; null states are hidden until the cache or a refresh
   * supplies one.
   */
  override fun state(): Flow<ShopState> =
    shop.state.onStart { scope.launch { refresh() } }.filterNotNull()

  override suspend fun purchase(
    itemId: String,
    currentBalance: Int,
    selectedOptions: Map<String, String>,
  ): PurchaseResult {
    val snapshot = shop.state.value
    val item = snapshot?.items?.find { it.id == itemId }
      ?: return PurchaseResult.Unknown
    if (!item.active || item.stock == 0) {
      return PurchaseResult.Unavailable
    }
    val invalidOptions = item.invalidOptionIds(selectedOptions)
    if (invalidOptions.isNotEmpty()) {
      return PurchaseResult.InvalidOptions(invalidOptions)
    }
    if (currentBalance < item.pricePoints) return PurchaseResult.NotEnoughPoints

    // Sorting makes the key independent of map order: item "mug" with {size=L, color=red} gives
    // "mug|color=red|size=L".
    val cacheKey = buildString {
      append(itemId)
      selectedOptions.entries.sortedBy { it.key }.forEach { (group, value) ->
        append('|').append(group).append('=').append(value)
      }
    }
    // A retried purchase of the same item and options reuses its persisted request id.
    val requestId = pendingRequestIds.getOrPut(cacheKey) {
      val timestamp = Clock.System.now().toEpochMilliseconds()
      // A negative value such as -255 gives "-ff", which becomes "0ff".
      val nonce = Random.nextLong().toString(16).replace('-', '0')
      "shop-$timestamp-$nonce"
    }
    // Saved before the network call, so a retry after a failure or restart sends the same id.
    cache.write("cache.shop.pending-purchases", pendingSerializer, pendingRequestIds)

    val receipt = runCatching {
      api.purchase(
        ShopPurchaseRequest(
          itemId = itemId,
          requestId = requestId,
          selectedOptions = selectedOptions,
        ),
      )
    }.getOrElse { error ->
      log.w { "shop purchase failed, safe to retry: ${error.message}" }
      // The pending id stays stored, so the next attempt reuses it.
      return PurchaseResult.Unknown
    }

    pendingRequestIds.remove(cacheKey)
    cache.write("cache.shop.pending-purchases", pendingSerializer, pendingRequestIds)

    shop.update { state -> state.applyPurchase(receipt, itemId) }
    refresh()
    pointsRepository.refresh()
    return PurchaseResult.Success(receipt.order)
  }

  internal suspend fun refresh() = shop.refresh {
    ShopState(
      items = api.shopItems(),
      orders = api.shopOrders(),
      achievements = api.achievements(),
    )
  }
}

private fun ShopState.applyPurchase(
  receipt: ShopPurchaseReceipt,
  purchasedId: String,
): ShopState {
  val items = items.map { item ->
    if (item.id == purchasedId && item.stock != null) {
      // Only items with a tracked stock are lowered, and never below zero.
      item.copy(stock = (item.stock - 1).coerceAtLeast(0))
    } else {
      item
    }
  }
  // The new order goes first and replaces any earlier entry with the same id.
  val orders = listOf(receipt.order) + orders.filterNot { it.id == receipt.order.id }
  return copy(
    items = items,
    orders = orders,
  )
}
