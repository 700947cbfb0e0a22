package app.perch.data

/**
 * Sign-in by one-time code: [request] asks for a code for a login (or invite code), [verify]
 * trades the login and the code for a session token. The sign-in screen goes only through this
 * service and hands the token to [SessionController.login].
 */
interface SignInService {
    /** Asks for a one-time code for [login]; false when the code could not be sent. */
    suspend fun request(login: String): Boolean

    /** The session token when [code] is right for [login], otherwise null. */
    suspend fun verify(login: String, code: String): String?
}
