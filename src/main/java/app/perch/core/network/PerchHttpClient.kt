package app.perch.core.network

import app.perch.core.model.FeedTab
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The shared HTTP client of the remote toolkit: CIO engine, JSON bodies and websockets.
 *
 * Non-2xx responses are handed to the caller instead of thrown, so callers such as
 * [RemotePerchApi.surveyResult] can tell a 404 apart.
 */
fun perchHttpClient(): HttpClient = HttpClient(CIO) {
    expectSuccess = false
    install(ContentNegotiation) {
        json(
            Json {
                // Fields the server adds that the models lack are skipped instead of failing
                // decoding.
                ignoreUnknownKeys = true
                // Null fields are left out of request bodies, and absent nullable fields read as null.
                explicitNulls = false
            },
        )
    }
    install(WebSockets)
}

/** Client used when [RemotePerchApi] is built without one. */
internal fun defaultClient(): HttpClient = perchHttpClient()

/**
 * Makes a media URL from the server absolute: a relative path ("/media/a.png" or "media/a.png")
 * is put under [baseUrl]; an absolute URL, a blank value or a blank [baseUrl] leaves it unchanged;
 * null stays null.
 */
fun resolveRemoteMediaUrl(baseUrl: String, url: String?): String? {
    if (url == null || url.isBlank() || baseUrl.isBlank()) return url
    val absolute = url.startsWith("//") || url.startsWith("data:") ||
        Regex("^[A-Za-z][A-Za-z0-9+.-]*://").containsMatchIn(url)
    if (absolute) return url
    return baseUrl.trimEnd('/') + "/" + url.trimStart('/')
}

/** Value of the `tab` query parameter of `/feed`: the tab name in lower case ("news"). */
fun FeedTab.queryValue(): String = name.lowercase()

/** Order of `/posts?sort=`; [apiValue] is what goes into the query. */
enum class FeedSort(val apiValue: String) {
    Newest("newest"),
    Popular("popular"),
}
