// Stand-in for the app's backend, for local runs and tests: points, shop, profile and directory.
package app.perch.stub

import app.perch.core.model.Achievement
import app.perch.core.model.CourseStatus
import app.perch.core.model.ShopOrder
import app.perch.core.model.ShopPurchaseReceipt
import app.perch.core.model.ShopPurchaseRequest
import app.perch.core.model.invalidOptionIds
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post

internal fun Route.shopRoutes(store: StubStore) {
    get("/points") { call.respond(store.locked { points() }) }

    // Active items only, in sortOrder; sold-out items (stock 0) stay listed.
    get("/shop/items") {
        call.respond(store.locked { shopItems.values.filter { it.active }.sortedBy { it.sortOrder } })
    }

    get("/shop/orders") { call.respond(store.locked { orders.toList() }) }

    get("/achievements") { call.respond(store.locked { achievements() }) }

    post("/shop/orders") {
        val request = call.body<ShopPurchaseRequest>()
        call.respond(store.locked { purchase(request) })
    }

    get("/profile") { call.respond(store.profile) }

    get("/directory") { call.respond(store.directory) }
}

/**
 * Checks and records a purchase. A repeated requestId answers the order it made, duplicate = true,
 * and charges nothing; the same requestId for another item is a conflict.
 */
private fun StubStore.purchase(request: ShopPurchaseRequest): ShopPurchaseReceipt {
    val requestId = request.requestId.trim()
    if (requestId.isEmpty()) fail(HttpStatusCode.BadRequest, "request_id_required")
    ordersByRequest[requestId]?.let { (itemId, order) ->
        if (itemId != request.itemId) fail(HttpStatusCode.Conflict, "request_id_conflict")
        return ShopPurchaseReceipt(order, balance(), duplicate = true)
    }
    val item = item(request.itemId) ?: notFound("unknown_item")
    if (!item.active) fail(HttpStatusCode.Conflict, "item_inactive")
    if (item.stock == 0) fail(HttpStatusCode.Conflict, "out_of_stock")
    if (item.invalidOptionIds(request.selectedOptions).isNotEmpty()) fail(HttpStatusCode.UnprocessableEntity, "invalid_options")
    if (balance() < item.pricePoints) fail(HttpStatusCode.Conflict, "insufficient_points")

    val at = now()
    val order = ShopOrder(
        id = nextId("o"),
        itemTitle = item.title,
        pricePoints = item.pricePoints,
        dateLabel = dateLabel(at),
        itemId = item.id,
        selectedOptions = request.selectedOptions,
        imageUrl = item.imageUrl,
    )
    bookOnce("tx-${order.id}", "Покупка: ${item.title}", -item.pricePoints)
    item.stock?.let { shopItems[item.id] = item.copy(stock = it - 1) }
    orders.add(0, order)
    ordersByRequest[requestId] = item.id to order
    return ShopPurchaseReceipt(order, balance())
}

/** Worked out from the state each time. */
private fun StubStore.achievements(): List<Achievement> = listOf(
    Achievement("first-order", "Первая покупка", "Купите что-нибудь в магазине", orders.isNotEmpty()),
    Achievement("learner", "Ученик", "Завершите два курса", courses.values.count { it.status == CourseStatus.Completed } >= 2),
    Achievement("voice", "Голос команды", "Ответьте на пульс-опрос",
        attempts[StubSeed.PulseSurveyId].orEmpty().any { it.completed }),
    Achievement("saver", "Копилка", "Накопите 2000 баллов", balance() >= 2_000),
)
