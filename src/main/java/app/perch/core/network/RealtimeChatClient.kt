package app.perch.core.network

import app.perch.core.model.ChatWsEvent
import co.touchlab.kermit.Logger
import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

internal val log = Logger.withTag("RealtimeChat")
/**
 * Fixed wait in milliseconds before every reconnect attempt, with no backoff and also after a
 * clean close.
 */
internal const val ReconnectDelayMs = 2000L

/** `http(s)://host:port` → `ws(s)://host:port/api/v1/ws/chat`. */
fun chatWsUrl(baseUrl: String): String = when {
    // Blank base URL: hand Ktor a relative ws path.
    baseUrl.isBlank() -> "/api/v1/ws/chat"
    else -> baseUrl
        .replaceFirst("https://", "wss://")
        .replaceFirst("http://", "ws://")
        .trimEnd('/') + "/api/v1/ws/chat"
}

/**
 * Client side of the chat websocket.
 *
 *  - **Auto-reconnect forever** with a fixed delay.
 *  - **Connection lifecycle owned here**, not by callers: callers only [send]
 *    events and observe [events] / [connected]; a single long-lived
 *    connection is kept instead of connecting per message.
 */
class RealtimeChatClient(
    private val client: HttpClient,
    private val baseUrl: String,
    private val scope: CoroutineScope,
) {
    /** Decoded events from the server. */
    private val incomingEvents = MutableSharedFlow<ChatWsEvent>(extraBufferCapacity = 64)
    /**
     * No replay, so collectors only see events emitted after they subscribe. Once the 64-slot
     * buffer is full, emit suspends and stops frame reading until the slowest collector catches
     * up.
     */
    val events: SharedFlow<ChatWsEvent> = incomingEvents

    /** Outgoing events. Survives reconnects; drained once the socket is up. */
    private val outgoingEvents = Channel<ChatWsEvent>(Channel.BUFFERED)

    /**
     * Starts false and is true only while a socket session is open.
     */
    private val connectedState = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = connectedState

    private val json = Json { ignoreUnknownKeys = true }
    private var started = false

    /** An event taken from the channel whose send has not completed; the next session sends it first. */
    private var unsent: ChatWsEvent? = null

    /** Starts the reconnect loop (idempotent). */
    fun start() {
        // Later calls return here, so only one reconnect loop is launched.
        if (started) return
        started = true
        scope.launch {
            while (isActive) {
                // A failed connect or a dropped socket ends up here, gets logged, and is retried
                // after the delay below. A clean close also loops back.
                runCatching { session() }
                    .onFailure { log.w { "ws disconnected: ${it.message}" } }
                // Reconnect forever — never give up. `delay` exits cleanly if
                // the scope is cancelled, so no busy-loop on shutdown.
                delay(ReconnectDelayMs)
            }
        }
    }

    /**
     * Queue an event for the server. Suspends while the buffer is full
     * rather than dropping the event.
     */
    suspend fun send(event: ChatWsEvent) {
        // The channel outlives sessions, so an event sent while disconnected waits here until the
        // next session's writer drains it.
        outgoingEvents.send(event)
    }

    /** One connected session: pump outgoing in a child coroutine, decode incoming inline. */
    private suspend fun session() {
        client.webSocket(urlString = chatWsUrl(baseUrl)) {
            connectedState.value = true
            // The writer runs in the session scope, so it is tied to this socket's lifetime.
            val writer = launch {
                while (true) {
                    val event = unsent ?: outgoingEvents.receive().also { unsent = it }
                    send(json.encodeToString(ChatWsEvent.serializer(), event))
                    unsent = null
                }
            }
            try {
                for (frame in incoming) {
                    // Binary and control frames are ignored.
                    if (frame is Frame.Text) {
                        // A payload that fails to decode is logged and skipped without closing the
                        // session.
                        runCatching { json.decodeFromString(ChatWsEvent.serializer(), frame.readText()) }
                            .onSuccess { incomingEvents.emit(it) }
                            .onFailure { log.w { "bad ws payload: ${it.message}" } }
                    }
                }
            } finally {
                // Runs on a normal close and on an error alike. The flag is cleared and the writer
                // stopped so it no longer pulls events for a closed socket.
                connectedState.value = false
                writer.cancel()
            }
        }
    }
}
