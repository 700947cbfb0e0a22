package app.perch.data

import kotlin.random.Random

/**
 * Stand-in for the sign-in backend in mock mode, not a real check: it sends nothing, accepts any
 * non-blank login and only the one demo code that `auth_demo_hint` states, and issues a random
 * token.
 */
class MockSignInService : SignInService {
    override suspend fun request(login: String): Boolean = login.isNotBlank()

    override suspend fun verify(login: String, code: String): String? =
        if (login.isNotBlank() && code.trim() == DemoCode) {
            "mock-" + Random.nextLong().toULong().toString(16)
        } else {
            null
        }

    private companion object {
        /** The code shown by `auth_demo_hint` ("Демо-код: 1234"). */
        const val DemoCode = "1234"
    }
}
