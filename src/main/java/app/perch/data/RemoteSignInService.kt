package app.perch.data

import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CancellationException

/**
 * Sign-in against the backend: `POST /auth/otp/request` and `POST /auth/otp/verify`. A refused
 * code (the response is not a token) and a failed call both give null / false.
 */
class RemoteSignInService(private val api: RemotePerchApi) : SignInService {
    override suspend fun request(login: String): Boolean =
        try {
            api.requestOtp(login.trim())
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }

    override suspend fun verify(login: String, code: String): String? =
        try {
            api.verifyOtp(login.trim(), code.trim()).token.takeIf(String::isNotBlank)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
}
