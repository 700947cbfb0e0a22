package app.perch.core.network

import co.touchlab.kermit.Logger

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
