/*
 * Runs a small HTTP server on a loopback port that serves the shop, points and achievements
 * endpoints under /api/v1, records each purchase's request id and can drop one answer with a 503,
 * then starts the app in remote mode pointed at it. The test drives RemoteShopRepository through a
 * lost answer, a retry by a second repository built from the same Koin singletons, a fresh
 * purchase, and two purchases whose options differ only in order. It then checks the recorded ids
 * and the charged set. start runs before each test and stop after it, so each test gets its own
 * server and Koin context.
 */
package app.perch.core.data.remote

import app.perch.core.data.PointsRepository
import app.perch.core.data.PurchaseResult
import app.perch.core.data.ShopRepository
import app.perch.core.data.defaultShopState
import app.perch.core.model.PointsState
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder
import app.perch.core.model.ShopPurchaseReceipt
import app.perch.core.model.ShopPurchaseRequest
import app.perch.data.AppConfig
import app.perch.startApp
import app.perch.stopApp

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.util.Collections

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotEquals

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

import org.koin.core.Koin

/**
 * Remote purchases carry a client request id that the server charges once: a purchase whose
 * answer was lost is retried, even after a restart, under the same id; the next purchase gets a
 * new one. The server here is a small in-process stand-in that charges once per request id.
 */
class RemoteShopRepositoryTest {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * Every request id received by POST /shop/orders, in arrival order, including ones whose
     * answer was dropped; the assertions index it by position. It is synchronized because the
     * handler writes it on the server's thread while the test reads it.
     */
    private val requestIds: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Distinct request ids seen; its size is the number of charges, since a repeated id adds
     * nothing.
     */
    private val charged: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    /**
     * One-shot switch: the next POST to /shop/orders is still recorded and charged but answered
     * 503, and the handler resets it. Volatile because the test sets it and the server thread
     * reads it.
     */
    @Volatile private var loseNextAnswer = false
    private lateinit var server: HttpServer
    private lateinit var koin: Koin

    @BeforeTest
    fun start() {
        // Port 0 lets the OS pick a free port; the real port is read back from server.address when
        // the base URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/v1/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/api/v1")
            val (code, body) = when (path) {
                "/shop/items" -> 200 to json.encodeToString(ListSerializer(ShopItem.serializer()), defaultShopState().items)
                "/shop/orders" -> if (exchange.requestMethod == "POST") {
                    val request = json.decodeFromString(ShopPurchaseRequest.serializer(), exchange.requestBody.readBytes().decodeToString())
                    requestIds += request.requestId
                    // True only the first time this id is seen; the receipt's duplicate flag is
                    // its negation.
                    val first = charged.add(request.requestId)
                    // The id is recorded and charged before this check, so a dropped answer is a
                    // purchase the server took but the client never heard about.
                    if (loseNextAnswer) {
                        loseNextAnswer = false
                        503 to "{}"
                    } else {
                        // The order id is derived from the request id, so a retried request gets
                        // the same order; price and balance are fixed values.
                        val order = ShopOrder("o-${request.requestId}", request.itemId, 190, "сегодня", itemId = request.itemId)
                        200 to json.encodeToString(ShopPurchaseReceipt.serializer(), ShopPurchaseReceipt(order, 1_000, duplicate = !first))
                    }
                } else 200 to "[]"
                "/achievements" -> 200 to "[]"
                "/points" -> 200 to json.encodeToString(PointsState.serializer(), PointsState(1_000, emptyList()))
                else -> 404 to "{}"
            }
            val bytes = body.encodeToByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        koin = startApp(AppConfig(true, "http://127.0.0.1:${server.address.port}"))
    }

    @AfterTest
    fun stop() {
        koin.stopApp()
        server.stop(0)
    }

    @Test
    fun retriedPurchaseKeepsItsRequestIdSoTheServerChargesOnce() = runBlocking {
        val shop = assertIs<RemoteShopRepository>(koin.get<ShopRepository>())
        // Waits, for at most 10 seconds, for the first shop state, so the item list is loaded
        // before any purchase.
        withTimeout(10_000) { shop.state().first() }

        loseNextAnswer = true
        // With the answer lost, the repository cannot tell whether the charge happened and reports
        // Unknown.
        assertEquals(PurchaseResult.Unknown, shop.purchase("mug", 1_000))
        // A restart: a new repository over the same cache retries the pending purchase.
        val restarted = RemoteShopRepository(koin.get(), koin.get(), koin.get(), koin.get<PointsRepository>() as RemotePointsRepository)
        assertIs<PurchaseResult.Success>(restarted.purchase("mug", 1_000))
        // Index 0 is the lost attempt and index 1 the retry by the second repository; equal ids
        // mean the pending id was reused.
        assertEquals(requestIds[0], requestIds[1])
        assertIs<PurchaseResult.Success>(restarted.purchase("mug", 1_000))
        // The purchase after a successful retry gets a new id, so three requests leave two ids in
        // the charged set.
        assertNotEquals(requestIds[1], requestIds[2])
        assertEquals(2, charged.size)

        // The same options in another order are the same pending purchase.
        loseNextAnswer = true
        shop.purchase("hoodie", 1_000, linkedMapOf("size" to "M", "color" to "Мятный"))
        shop.purchase("hoodie", 1_000, linkedMapOf("color" to "Мятный", "size" to "M"))
        // Only the first hoodie attempt loses its answer and stays pending. The second, with the
        // options inserted in another order, is sent under the same id, so index 4 repeats index
        // 3.
        assertEquals(requestIds[3], requestIds[4])
    }
}
