/*
 * Checks AppConfig.resolve, which builds a config from an optional remote flag string and an
 * optional base URL string, and falls back to the given defaults for input that is unrecognised,
 * blank or null.
 */
package app.perch.data

import kotlin.test.Test
import kotlin.test.assertEquals

class AppConfigTest {
    private val defaults = AppConfig(remoteEnabled = false, baseUrl = "http://127.0.0.1:8080")

    /** The start's settings: recognised flags, a trimmed base URL without its trailing slash, defaults otherwise. */
    @Test
    fun resolveReadsTheSettingsAndFallsBackToTheDefaults() {
        assertEquals(
            AppConfig(remoteEnabled = true, baseUrl = "http://127.0.0.1:9090"),
            AppConfig.resolve(" Yes ", " http://127.0.0.1:9090/ ", defaults),
        )
        assertEquals(defaults, AppConfig.resolve("maybe", "   ", defaults))
        assertEquals(defaults, AppConfig.resolve(null, null, defaults))
        // A recognised off overrides a default of true, so the flag can switch remote mode off as
        // well as on.
        assertEquals(false, AppConfig.resolve("off", null, defaults.copy(remoteEnabled = true)).remoteEnabled)
    }
}
