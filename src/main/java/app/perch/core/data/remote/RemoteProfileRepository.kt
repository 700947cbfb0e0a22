package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.ProfileRepository
import app.perch.core.model.UserProfile
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/** Network-backed [ProfileRepository]: a cached [UserProfile] + local edits. */
class RemoteProfileRepository(
    private val api: RemotePerchApi,
    cache: JsonCache,
    private val scope: CoroutineScope,
) : ProfileRepository {

    private val profile = CachedState(cache, CacheKey, UserProfile.serializer())

    /**
     * Every collection starts a background fetch in [scope]. Nothing is emitted until a cached or
     * fetched profile exists.
     */
    override fun profile(): Flow<UserProfile> =
        profile.state.onStart { scope.launch { profile.refresh { api.profile() } } }.filterNotNull()

    /** Local-only update of the cached profile. */
    override suspend fun updateContacts(phone: String, email: String, about: String) {
        // These edits are never sent to [api]. The refresh started by profile() fetches the server
        // copy again.
        profile.update { it.copy(phone = phone, email = email, about = about) }
    }

    internal companion object {
        /** The cached profile's key, read also by [RemoteFeedRepository] for the kudos echo's author. */
        const val CacheKey = "cache.profile"
    }
}
