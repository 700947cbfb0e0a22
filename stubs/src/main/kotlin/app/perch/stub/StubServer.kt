// Stand-in for the app's backend, for local runs and tests: not the real Perch server.
package app.perch.stub

import app.perch.core.model.StatusResponse
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import java.security.MessageDigest
import java.time.ZoneId
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

/** A running stub: [port] is the port actually bound (useful with port 0), [stop] shuts it down. */
class StubServerHandle internal constructor(
    val port: Int,
    internal val store: StubStore,
    private val server: EmbeddedServer<*, *>,
) {
    /** What the app takes as `PERCH_BASE_URL`. */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun stop() = server.stop(gracePeriodMillis = 100, timeoutMillis = 1_000)
}

/**
 * Starts the stub on 127.0.0.1:[port] (0 picks a free port) with fresh seed data and returns once
 * it accepts connections. [clock] is read for every time-dependent check (survey windows, time
 * limits), so a test can move it.
 */
fun startStubServer(port: Int = 0, clock: () -> Instant = { Clock.System.now() }): StubServerHandle {
    val store = StubStore(clock)
    val server = embeddedServer(CIO, port = port, host = "127.0.0.1") { stubModule(store) }
    server.start(wait = false)
    val actualPort = runBlocking { server.engine.resolvedConnectors().first().port }
    return StubServerHandle(actualPort, store, server)
}

fun main() {
    val port = System.getenv("PERCH_STUB_PORT")?.trim()?.toIntOrNull() ?: 8080
    val handle = startStubServer(port)
    Runtime.getRuntime().addShutdownHook(Thread { handle.stop() })
    println("Perch stub backend on ${handle.baseUrl} (PERCH_REMOTE_ENABLED=true PERCH_BASE_URL=${handle.baseUrl})")
    Thread.currentThread().join()
}

internal fun Application.stubModule(store: StubStore) {
    install(ContentNegotiation) { json(StubJson) }
    install(WebSockets)
    // A refused request answers {"status": "<code>"} with its HTTP status; that body also decodes
    // as SurveySubmissionResponse, so the client's survey submit sees the code.
    intercept(ApplicationCallPipeline.Plugins) {
        try {
            proceed()
        } catch (error: StubError) {
            context.respond(error.status, StatusResponse(error.code))
        }
    }
    routing {
        route("/api/v1") {
            authRoutes(store)
            feedRoutes(store)
            shopRoutes(store)
            learningRoutes(store)
            surveyRoutes(store)
            chatSocket()
        }
    }
}

internal val StubJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    explicitNulls = false
}

/** A refusal: answered as [status] with body `{"status": code}`. */
internal class StubError(val status: HttpStatusCode, val code: String) : RuntimeException(code)

internal fun fail(status: HttpStatusCode, code: String): Nothing = throw StubError(status, code)

internal fun notFound(code: String = "not_found"): Nothing = fail(HttpStatusCode.NotFound, code)

/** The JSON body as [T], or null when the body is empty (the client's `setBody(null)`). */
internal suspend inline fun <reified T> ApplicationCall.bodyOrNull(): T? {
    val text = receiveText()
    if (text.isBlank() || text.trim() == "null") return null
    return try {
        StubJson.decodeFromString<T>(text)
    } catch (error: IllegalArgumentException) {
        fail(HttpStatusCode.BadRequest, "bad_request")
    }
}

internal suspend inline fun <reified T> ApplicationCall.body(): T =
    bodyOrNull<T>() ?: fail(HttpStatusCode.BadRequest, "body_required")

internal fun ApplicationCall.param(name: String): String = parameters[name].orEmpty()

/** SHA-256 of the UTF-8 bytes as lowercase hex, the same digest the app's SurveyDigest.kt uses. */
internal fun sha256(value: String): String =
    MessageDigest.getInstance("SHA-256").digest(value.encodeToByteArray())
        .joinToString("") { byte -> (byte.toInt() and 0xFF).toString(16).padStart(2, '0') }

private val MonthsGenitive = listOf(
    "января", "февраля", "марта", "апреля", "мая", "июня",
    "июля", "августа", "сентября", "октября", "ноября", "декабря",
)

/** "12 мая" for [at] in Moscow time, as the app's labels read. */
internal fun dateLabel(at: Instant): String {
    val date = java.time.Instant.ofEpochMilli(at.toEpochMilliseconds()).atZone(ZoneId.of("Europe/Moscow")).toLocalDate()
    return "${date.dayOfMonth} ${MonthsGenitive[date.monthValue - 1]}"
}
