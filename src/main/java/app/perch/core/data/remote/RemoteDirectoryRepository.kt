/*
 * Exposes the colleague roster as a flow over a cached state, starting a backend fetch in the
 * injected scope whenever collection begins.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.DirectoryRepository
import app.perch.core.model.Colleague
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

/**
 * The backend-backed [DirectoryRepository]: the roster is fetched from [RemotePerchApi.directory]. Read-only.
 *
 * Stale-while-revalidate via [CachedState].
 */
class RemoteDirectoryRepository(
    private val api: RemotePerchApi,
    cache: JsonCache,
    private val scope: CoroutineScope,
) : DirectoryRepository {

    /**
     * Roster state persisted through the JSON cache as a list of colleagues.
     */
    private val colleagues = CachedState(cache, "cache.directory", ListSerializer(Colleague.serializer()))

    /**
     * Each new collector launches its own refresh without waiting for it, and null states are
     * filtered out, so nothing is emitted until a roster exists.
     */
    override fun colleagues(): Flow<List<Colleague>> =
        colleagues.state.onStart { scope.launch { colleagues.refresh { api.directory() } } }.filterNotNull()
}
