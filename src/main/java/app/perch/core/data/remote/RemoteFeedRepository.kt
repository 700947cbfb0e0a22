/*
 * Keeps one cached post list per feed tab and one cached comment list per post. Reads return those
 * caches as flows and start a background refresh when collection begins. Writes change the cached
 * lists first and then call the API. A failed call only logs a warning. Impressions are recorded
 * when a feed is fetched, and opens when a post flow is collected.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.FeedRepository
import app.perch.core.model.AnalyticsContentType
import app.perch.core.model.Author
import app.perch.core.model.Comment
import app.perch.core.model.FeedTab
import app.perch.core.model.Post
import app.perch.core.model.UserProfile
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlin.random.Random

/**
 * Remote [FeedRepository]: caches the feed per tab and each post's comments,
 * and reports impressions and opens through the event tracker.
 * Likes/acks/comments are optimistic and best-effort — a failed call keeps
 * the optimistic state and is only logged.
 */
class RemoteFeedRepository(
    private val api: RemotePerchApi,
    cache: JsonCache,
    private val scope: CoroutineScope,
    private val eventTracker: RemoteContentEventTracker,
) : FeedRepository {

    /**
     * Built for every FeedTab entry up front, so getValue on any tab always finds a state. Each
     * tab has its own cache key, such as "cache.feed.News".
     */
    private val tabs = FeedTab.entries.associateWith { tab ->
        CachedState(
            cache,
            "cache.feed.${tab.name}",
            ListSerializer(Post.serializer())
        )
    }

    private val comments = mutableMapOf<String, CachedState<List<Comment>>>()
    private val cache = cache

    /**
     * getOrPut hands the same CachedState to comments() and addComment, so a comment saved here
     * reaches any open comments flow.
     */
    private fun commentsState(postId: String) = comments.getOrPut(postId) {
        CachedState(
            cache,
            "cache.comments.$postId",
            ListSerializer(Comment.serializer())
        )
    }

    /**
     * Collectors get the cached list at once, while the refresh runs in scope without being
     * awaited. filterNotNull hides the null of a tab that has never loaded. Each post in a fetched
     * page records one impression per refresh.
     */
    override fun feed(tab: FeedTab): Flow<List<Post>> = tabs.getValue(tab).state
        .onStart {
            scope.launch {
                tabs.getValue(tab).refresh {
                    api.feed(
                        tab
                    ).onEach { eventTracker.impression(AnalyticsContentType.Post, it.id) }
                }
            }
        }
        .filterNotNull()

    override fun post(id: String): Flow<Post?> {
        // The tab is picked once, from the lists loaded at call time. A post not yet loaded
        // anywhere makes this watch News, and it emits null unless it turns up there.
        val state = tabs.getValue(findTab(id))
        return state.state
            .onStart { scope.launch { eventTracker.open(AnalyticsContentType.Post, id) } }
            .map { posts -> posts?.firstOrNull { it.id == id } }
    }

    override fun comments(postId: String): Flow<List<Comment>> {
        val state = commentsState(postId)
        return state.state
            .onStart { scope.launch { state.refresh { api.comments(postId) } } }
            .map { it ?: emptyList() }
    }

    override suspend fun toggleLike(postId: String) {
        // likedByMe is read before it flips. A liked post with 5 likes becomes unliked with 4.
        mutatePost(postId) { p ->
            p.copy(
                likedByMe = !p.likedByMe,
                likeCount = p.likeCount + if (p.likedByMe) -1 else 1,
            )
        }
        // Runs after the local change, so a failure leaves the toggled state in place.
        runCatching { api.toggleLike(postId) }
            .onFailure { log.w("like failed offline: ${it.message}") }
    }

    override suspend fun acknowledge(postId: String) {
        mutatePost(postId) { it.copy(ackedByMe = true) }
        runCatching { api.acknowledge(postId) }
            .onFailure { log.w("ack failed offline: ${it.message}") }
    }

    override suspend fun addComment(postId: String, text: String) {
        // On success the API result replaces this post's cached comments.
        runCatching { api.addComment(postId, text) }
            .onSuccess { commentsState(postId).set(it) }
            .onFailure { log.w("comment failed offline: ${it.message}") }
        // The count goes up whether or not the call succeeded.
        mutatePost(postId) { it.copy(commentCount = it.commentCount + 1) }
    }

    override suspend fun publishRecognition(recipientName: String, value: String, text: String) {
        // Optimistic: a kudos appears in the Recognition feed immediately,
        // as a client-side echo of the send, by the signed-in user's profile where it is known.
        val me = cache.read(RemoteProfileRepository.CacheKey, UserProfile.serializer()) ?: runCatching { api.profile() }.getOrNull()
        // The text hash plus a random unsigned int keeps repeated kudos with the same text apart.
        // Without a cached or fetched profile, a fixed fallback author is used.
        val post = Post(
            id = "p-kudos-${text.hashCode()}-${Random.nextInt().toUInt()}",
            author = me?.let { Author(id = it.id, name = it.fullName) } ?: Author(id = "u-me", name = "Анна Смирнова"),
            tab = FeedTab.Recognition,
            title = "$recipientName — спасибо!",
            body = text,
            createdLabel = "только что",
            recognitionValue = value,
        )
        // The echo is prepended, so it shows first. No API call is made here.
        tabs.getValue(FeedTab.Recognition).update { posts -> listOf(post) + posts }
    }

    /**
     * Every tab is updated because the same post id may sit in more than one tab's list.
     */
    private fun mutatePost(postId: String, transform: (Post) -> Post) {
        tabs.values.forEach { state ->
            state.update { posts -> posts.map { if (it.id == postId) transform(it) else it } }
        }
    }

    /**
     * Tabs are checked in FeedTab.entries order, since associateWith keeps insertion order. News
     * is the fallback when no tab holds the id.
     */
    private fun findTab(postId: String): FeedTab =
        tabs.entries.firstOrNull { (_, s) -> s.state.value.orEmpty().any { it.id == postId } }?.key
            ?: FeedTab.News
}
