// Stand-in for the app's backend, for local runs and tests: sign-in by one-time code and the chat socket.
package app.perch.stub

import app.perch.core.model.ChatWsEvent
import app.perch.core.model.OtpRequest
import app.perch.core.model.OtpVerifyRequest
import app.perch.core.model.StatusResponse
import app.perch.core.model.TokenResponse
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

private const val MaxWrongCodes = 5
private val random = SecureRandom()

internal fun Route.authRoutes(store: StubStore) {
    // Issues a fresh 4–6 digit code for the login and prints it to stdout: here that is the "SMS".
    post("/auth/otp/request") {
        val login = call.body<OtpRequest>().login.trim().lowercase()
        if (login.isEmpty()) fail(HttpStatusCode.BadRequest, "login_required")
        val length = 4 + random.nextInt(3)
        val code = (1..length).joinToString("") { random.nextInt(10).toString() }
        store.locked { otpCodes[login] = code to 0 }
        println("[perch-stub] sign-in code for $login: $code")
        call.respond(StatusResponse("sent"))
    }

    // The right code (once) gives a TokenResponse; a wrong or missing one answers 401
    // {"status": "invalid_code"}; after five wrong tries the code is void ("code_expired").
    post("/auth/otp/verify") {
        val request = call.body<OtpVerifyRequest>()
        val login = request.login.trim().lowercase()
        val response = store.locked {
            val (code, wrong) = otpCodes[login] ?: fail(HttpStatusCode.Unauthorized, "invalid_code")
            if (request.code.trim() != code) {
                if (wrong + 1 >= MaxWrongCodes) otpCodes.remove(login) else otpCodes[login] = code to wrong + 1
                fail(HttpStatusCode.Unauthorized, if (wrong + 1 >= MaxWrongCodes) "code_expired" else "invalid_code")
            }
            otpCodes.remove(login)
            val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
            tokens[token] = login
            TokenResponse(token, profile)
        }
        call.respond(response)
    }
}

/** Open chat sockets of this server; each text frame that reads as a ChatWsEvent goes to all others. */
internal fun Route.chatSocket() {
    val sessions = ConcurrentHashMap.newKeySet<DefaultWebSocketServerSession>()
    webSocket("/ws/chat") {
        sessions += this
        try {
            for (frame in incoming) {
                if (frame !is Frame.Text) continue
                val text = frame.readText()
                // Unknown or malformed frames are dropped, as the client drops them.
                val event = runCatching { StubJson.decodeFromString(ChatWsEvent.serializer(), text) }.getOrNull() ?: continue
                if (event.type != ChatWsEvent.TypeMessage && event.type != ChatWsEvent.TypeTyping) continue
                for (other in sessions) {
                    if (other !== this) runCatching { other.send(Frame.Text(text)) }
                }
            }
        } finally {
            sessions -= this
        }
    }
}
