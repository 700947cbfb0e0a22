/*
 * Holds one in-memory tenant config, seeded from the JSON cache or the default, and hands it to
 * collectors as a StateFlow. Every new collection starts a background fetch whose result replaces
 * the state and is written back under the same cache key that branding edits use. A failed fetch
 * leaves the current value in place.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.TenantConfigRepository
import app.perch.core.model.Branding
import app.perch.core.model.TenantConfig
import app.perch.core.network.RemotePerchApi
import app.perch.core.tenant.defaultTenantConfig
import co.touchlab.kermit.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * [TenantConfigRepository] that emits the cached or default config first,
 * then refreshes from the API in the background on each collection.
 */
class RemoteTenantConfigRepository(
    private val api: RemotePerchApi,
    private val cache: JsonCache,
    private val scope: CoroutineScope,
) : TenantConfigRepository {

    // Seeded once at construction from the cache, or the default config.
    private val state = MutableStateFlow(
        cache.read(CACHE_KEY, TenantConfig.serializer()) ?: defaultTenantConfig,
    )

    override fun config(): Flow<TenantConfig> = state
        .onStart {
            // Runs in the repository's scope, not the collector's, so the collector gets the
            // current value at once and stopping that collection does not cancel the fetch.
            scope.launch {
                runCatching { api.tenantConfig() }
                    .onSuccess { remote ->
                        state.value = remote
                        cache.write(CACHE_KEY, TenantConfig.serializer(), remote)
                    }
                    .onFailure {
                        Logger.withTag("TenantConfig").w { "refresh failed: ${it.message}" }
                    }
            }
        }

    override suspend fun updateBranding(branding: Branding) {
        state.value = state.value.copy(branding = branding)
        // Writes the new value so the next construction seeds from it.
        cache.write(CACHE_KEY, TenantConfig.serializer(), state.value)
    }

    private companion object {
        const val CACHE_KEY = "cache.tenant-config"
    }
}
