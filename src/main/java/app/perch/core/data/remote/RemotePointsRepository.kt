package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.PointsRepository
import app.perch.core.model.PointsState
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * Network-backed rewards: a single cached points snapshot from the server. The client refreshes
 * and renders the returned totals without computing its own balance.
 */
class RemotePointsRepository(
    private val api: RemotePerchApi,
    cache: JsonCache,
    private val scope: CoroutineScope,
) : PointsRepository {

    /**
     * The snapshot is persisted under its own cache key, so collectors can receive the last stored
     * points before the network answers.
     */
    private val points = CachedState(cache, "cache.points", PointsState.serializer())

    /**
     * Each new collector launches a refresh in [scope], so collection doesn't wait on the network.
     * filterNotNull holds back emissions until a cached or fetched snapshot exists.
     */
    override fun points(): Flow<PointsState> =
        points.state.onStart { scope.launch { points.refresh { api.points() } } }.filterNotNull()

    /** Points are server-derived. Refresh so a just-earned balance shows up promptly. */
    override suspend fun accrue(title: String, amount: Int) {
        points.refresh { api.points() }
    }

    /** Re-pull the server balance (e.g. on pull-to-refresh). */
    suspend fun refresh(): Unit = points.refresh { api.points() }
}
