/*
 * Persists a session token under one Settings key and exposes whether one exists as a StateFlow;
 * login and logout each write storage first, then update the flag.
 */
package app.perch.data

import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

private const val TokenKey = "session.token"

/**
 * Сессия аутентификации (multiplatform): хранит токен в [Settings]
 * и отдаёт признак входа.
 */
class SessionController(private val settings: Settings = Settings()) {
    /**
     * Seeded from storage, so a token saved in an earlier run reads as signed in at startup
     * without calling login.
     */
    private val _authenticated = MutableStateFlow(
        settings.getStringOrNull(TokenKey) != null,
    )
    val authenticated: StateFlow<Boolean> = _authenticated

    fun login(token: String) {
        settings.putString(TokenKey, token)
        _authenticated.value = true
    }

    fun logout() {
        settings.remove(TokenKey)
        _authenticated.value = false
    }
}
