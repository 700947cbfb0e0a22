package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.KSerializer

/**
 * Небольшой хелпер поверх [JsonCache]: одна «state-flow строка» для одного ресурса.
 * Хранит значение во флоу и обновляет state и диск в одном месте.
 *
 * Намеренно маленький — не претендует на универсальный data layer, только на схему с
 * локальным cache-first + refresh.
 */
internal class CachedState<T>(
    private val cache: JsonCache,
    private val key: String,
    private val serializer: KSerializer<T>,
) {
    /**
     * Loaded synchronously from disk at construction; null when nothing is cached under key.
     */
    val state: MutableStateFlow<T?> = MutableStateFlow(cache.read(key, serializer))

    /** Replace the in-memory value and persist it. */
    fun set(value: T) {
        // State is set before the disk write, so collectors see the new value even if the write
        // throws.
        state.value = value
        cache.write(key, serializer, value)
    }

    fun clear() {
        state.value = null
        cache.remove(key)
    }

    /** Functional update: read current value (must exist), compute new, persist. */
    fun update(transform: (T) -> T) {
        // With nothing loaded yet, transform is never called and nothing is written.
        val current = state.value ?: return
        set(transform(current))
    }

    /**
     * Pull fresh value from the network and persist. Failure is logged and swallowed;
     * the in-memory value stays as-is (already loaded from disk).
     */
    suspend fun refresh(fetch: suspend () -> T) {
        runCatching { fetch() }
            .onSuccess { set(it) }
            .onFailure { log.w { "refresh '$key' failed: ${it.message}" } }
    }
}
