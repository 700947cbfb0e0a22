package app.perch.core.cache

import com.russhwolf.settings.Settings
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Small key-value cache of JSON strings kept in [Settings].
 *
 * A value that is missing or no longer decodes (corrupt, or written by an older model) reads as
 * null, so callers fall back to their defaults or the network.
 */
class JsonCache(private val settings: Settings) {

    private val json = Json { ignoreUnknownKeys = true }

    fun <T> read(key: String, serializer: KSerializer<T>): T? {
        val raw = settings.getStringOrNull(key) ?: return null
        return runCatching { json.decodeFromString(serializer, raw) }.getOrNull()
    }

    fun <T> write(key: String, serializer: KSerializer<T>, value: T) {
        settings.putString(key, json.encodeToString(serializer, value))
    }

    fun remove(key: String) {
        settings.remove(key)
    }
}
