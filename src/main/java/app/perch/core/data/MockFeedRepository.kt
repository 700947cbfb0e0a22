/*
 * Keeps an in-memory demo feed of posts and per-post comment lists in two PersistedFlow holders,
 * seeded by the two seed functions and backed by the optional store. Posts whose scheduled time
 * has arrived are promoted to Published by publishDuePosts, which each feed read and
 * revision-checked update runs first, using the injected clock. Readers get flows filtered to
 * published posts, while the admin-style methods see all statuses. Likes, acknowledgements,
 * comments and new recognition posts rewrite the whole list or map through update, and updatePost
 * uses compareAndSet with retries to keep revision checks consistent.
 */
package app.perch.core.data

import app.perch.core.model.Author
import app.perch.core.model.Comment
import app.perch.core.model.FeedTab
import app.perch.core.model.Post
import app.perch.core.model.PublicationStatus
import kotlin.random.Random
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Demo feed with multiple participants, like/ack/comment + publishing
 * actions, persisted snapshots, and injectable time.
 */
class MockFeedRepository(
    store: StateStore? = null,
    private val now: () -> Instant = { Clock.System.now() },
) : FeedRepository {
    // Author attached to every comment and recognition post created through this repository.
    private val me = Author(id = "u-me", name = "Мария Орлова")

    // Posts are kept as one list, so each mutation below maps or filters the whole list and
    // rewrites it.
    private val posts = PersistedFlow(
        store = store,
        key = "feed.posts",
        serializer = ListSerializer(Post.serializer()),
        seed = ::seedPosts,
    )
    // Comments are keyed by post id, and a post with no entry is treated as having no comments.
    private val comments = PersistedFlow(
        store = store,
        key = "feed.comments",
        serializer = MapSerializer(String.serializer(), ListSerializer(Comment.serializer())),
        seed = ::seedComments,
    )

    // Due scheduled posts are promoted once at call time, not on each later emission, so a post
    // that becomes due while the flow is collected appears only after a later read.
    override fun feed(tab: FeedTab): Flow<List<Post>> {
        publishDuePosts()
        return posts.flow.map { list ->
            list.filter {
                it.tab == tab && it.publicationStatus == PublicationStatus.Published
            }
        }
    }

    // Emits null both when the id is unknown and when the post exists but is not yet published.
    override fun post(id: String): Flow<Post?> {
        publishDuePosts()
        return posts.flow.map { list ->
            list.firstOrNull {
                it.id == id && it.publicationStatus == PublicationStatus.Published
            }
        }
    }

    override fun comments(postId: String): Flow<List<Comment>> =
        comments.flow.map { map -> map[postId].orEmpty() }

    // Flips the like state and moves the count by one, for example 214 likes not liked becomes 215
    // liked, and back to 214 on the next call.
    override suspend fun toggleLike(postId: String) = posts.update { list ->
        list.map { post ->
            if (post.id != postId) {
                post
            } else if (post.likedByMe) {
                post.copy(likeCount = post.likeCount - 1, likedByMe = false)
            } else {
                post.copy(likeCount = post.likeCount + 1, likedByMe = true)
            }
        }
    }

    // Sets the flag unconditionally, so repeated calls leave the post unchanged after the first,
    // and requiresAck is not consulted.
    override suspend fun acknowledge(postId: String) = posts.update { list ->
        list.map { post -> if (post.id == postId) post.copy(ackedByMe = true) else post }
    }

    /** All posts regardless of their publication status. */
    fun allPosts(): Flow<List<Post>> {
        publishDuePosts()
        return posts.flow
    }
    // Returns the current list rather than a flow, after promoting due posts so the snapshot
    // reflects the clock.
    fun allPostsSnapshot(): List<Post> {
        publishDuePosts()
        return posts.value
    }
    fun publishedPosts(): Flow<List<Post>> {
        publishDuePosts()
        return posts.flow.map { list ->
            list.filter { it.publicationStatus == PublicationStatus.Published }
        }
    }

    // A post is due when it is Scheduled and its scheduledAt parses as an ISO instant at or before
    // now. A missing or unparseable timestamp counts as not due, so such posts stay scheduled.
    private fun publishDuePosts() {
        val instant = now()
        val snapshot = posts.value
        // Cheap read-only check first, so no update is written when nothing is due.
        if (snapshot.isEmpty() || snapshot.none { post ->
                post.publicationStatus == PublicationStatus.Scheduled &&
                    post.scheduledAt?.let { raw ->
                        runCatching { Instant.parse(raw) <= instant }.getOrDefault(false)
                    } == true
            }) return
        // Due status is recomputed inside update against the list update passes in, which may
        // differ from the snapshot checked above.
        posts.update { list ->
            list.map { post ->
                val due = post.publicationStatus == PublicationStatus.Scheduled &&
                    post.scheduledAt?.let { raw ->
                        runCatching { Instant.parse(raw) <= instant }.getOrDefault(false)
                    } == true
                if (!due) {
                    post
                } else {
                    // Publishing resets the relative label, clears the schedule and bumps revision
                    // by one, so a caller holding revision 3 gets a Conflict in updatePost after
                    // promotion to 4.
                    post.copy(
                        createdLabel = "только что",
                        publicationStatus = PublicationStatus.Published,
                        scheduledAt = null,
                        revision = post.revision + 1,
                    )
                }
            }
        }
    }

    // An existing id is replaced in place, keeping its position, and an unknown id is prepended so
    // it shows first.
    fun upsertPost(post: Post) = posts.update { list ->
        if (list.any { it.id == post.id }) {
            list.map { if (it.id == post.id) post else it }
        } else {
            listOf(post) + list
        }
    }

    /**
     * Revision-checked mutation: applies [transform] to the current post unless
     * [expectedRevision] is given and differs from its revision; retries when the
     * list was changed concurrently.
     */
    fun updatePost(
        id: String,
        expectedRevision: Long?,
        transform: (Post) -> Post,
    ): RevisionMutationResult<Post> {
        // Loops until compareAndSet succeeds or a NotFound or Conflict result ends it, so
        // transform can run more than once and its effects should come from the returned value
        // only.
        while (true) {
            publishDuePosts()
            val list = posts.value
            val current = list.firstOrNull { it.id == id }
                ?: return RevisionMutationResult.NotFound
            // A null expectedRevision skips the check and always applies transform.
            if (expectedRevision != null && expectedRevision != current.revision) {
                return RevisionMutationResult.Conflict(current.revision)
            }
            // Revision is not changed here, and the stored post carries whatever revision
            // transform returns.
            val updated = transform(current)
            val next = list.map { if (it.id == id) updated else it }
            // Fails when another writer replaced the list after it was read, in which case the
            // whole read-check-transform cycle repeats on the fresh list.
            if (posts.compareAndSet(list, next)) {
                return RevisionMutationResult.Updated(current, updated)
            }
        }
    }

    // The flag is set from within the update lambda by comparing sizes, so an unknown id leaves it
    // false and no comments are touched.
    fun deletePost(id: String): Boolean {
        var deleted = false
        posts.update { list ->
            list.filter { it.id != id }.also { deleted = it.size != list.size }
        }
        // The comment entry is dropped only after the post itself was removed.
        if (deleted) comments.update { it - id }
        return deleted
    }

    // Id combines the text hash with a random non-negative number, so posting the same text twice
    // still yields distinct ids in practice.
    override suspend fun publishRecognition(recipientName: String, value: String, text: String) {
        val post = Post(
            id = "p-kudos-${text.hashCode()}-${Random.nextInt().toUInt()}",
            author = me,
            tab = FeedTab.Recognition,
            title = "$recipientName — спасибо!",
            body = text,
            likeCount = 0,
            commentCount = 0,
            createdLabel = "только что",
            recognitionValue = value,
        )
        // Prepending places the new recognition first in its tab.
        posts.update { listOf(post) + it }
    }

    // The comment id uses the text hash plus the post's current comment count, read before the
    // update, so the third comment on a post ends with -2.
    override suspend fun addComment(postId: String, text: String) {
        val comment = Comment(
            id = "c-${text.hashCode()}-${comments.value[postId].orEmpty().size}",
            author = me,
            text = text,
            createdLabel = "только что",
        )
        // Comments and the post's commentCount are written in two separate updates. If no post has
        // this id, only the comment map changes.
        comments.update { map ->
            map + (postId to (map[postId].orEmpty() + comment))
        }
        posts.update { list ->
            list.map { post ->
                if (post.id == postId) post.copy(commentCount = post.commentCount + 1)
                else post
            }
        }
    }

    // Seed data for the posts holder. Its comment counts are plain numbers and are not derived
    // from seedComments.
    private fun seedPosts(): List<Post> {
        val press = Author(id = "u-press", name = "Пресс-служба")
        val igor = Author(id = "u-igor", name = "Игорь Ковалёв")
        val dmitry = Author(id = "u-dmitry", name = "Дмитрий Носов")
        val hr = Author(id = "u-hr", name = "Анна Лебедева")

        return listOf(
            // News that requires acknowledgement.
            Post(
                id = "p-ack-safety",
                author = hr,
                tab = FeedTab.News,
                title = "Обновлён регламент по охране труда",
                body = "С 7 июля действует новая редакция регламента: обновлены требования " +
                    "к СИЗ в цехах и порядок допуска подрядчиков. Ознакомьтесь до конца недели.",
                likeCount = 18,
                commentCount = 2,
                createdLabel = "сегодня, 09:10",
                requiresAck = true,
            ),
            Post(
                id = "p-line3",
                author = press,
                tab = FeedTab.News,
                title = "Линия упаковки №3 запущена — на неделю раньше срока",
                body = "Команда цеха №2 завершила пусконаладку досрочно. Мощность выросла " +
                    "на 18%. Спасибо всем, кто участвовал в проекте!",
                imageUrl = "https://images.unsplash.com/photo-1581091226825-a6a2a5aee158?w=800&q=70",
                likeCount = 214,
                commentCount = 2,
                createdLabel = "вчера, 14:20",
                requiresAck = false,
                ackedByMe = false,
            ),
            Post(
                id = "p-family-day",
                author = hr,
                tab = FeedTab.News,
                title = "День семьи на заводе — 15 июля",
                body = "Приглашаем близких на экскурсию по производству: покажем новую " +
                    "линию, проведём мастер-классы для детей и разыграем фирменный мерч. " +
                    "Регистрация у HR-партнёра до 10 июля.",
                imageUrl = "https://images.unsplash.com/photo-1511632765486-a01980e01a18?w=800&q=70",
                likeCount = 56,
                commentCount = 4,
                createdLabel = "сегодня, 08:00",
                requiresAck = false,
                ackedByMe = false,
            ),
            Post(
                id = "p-quarter",
                author = press,
                tab = FeedTab.News,
                title = "Итоги квартала: рекордный NPS и новые заказы",
                body = "Клиентский NPS вырос до 72 — лучший результат за три года. " +
                    "Подробный разбор — в приложении к посту.",
                imageUrl = "https://images.unsplash.com/photo-1522071820081-009f0129c71c?w=800&q=70",
                likeCount = 89,
                commentCount = 5,
                createdLabel = "2 дня назад",
                requiresAck = false,
                ackedByMe = false,
            ),
            // Blog post.
            Post(
                id = "p-blog-igor",
                author = igor,
                tab = FeedTab.Blogs,
                title = "Как смена А ускорила переналадку на 20 минут",
                body = "Разложили процесс по шагам, убрали два лишних перехода между " +
                    "постами и завели чек-лист. Делюсь наблюдениями и цифрами до/после.",
                likeCount = 47,
                commentCount = 8,
                createdLabel = "вчера, 19:03",
                requiresAck = false,
                ackedByMe = false,
            ),
            // Recognition post.
            Post(
                id = "p-kudos-olga",
                author = dmitry,
                tab = FeedTab.Recognition,
                title = "Ольга — настоящая командная игра",
                body = "Ольга закрыла смену за двоих и помогла новичку с кассой. Спасибо!",
                likeCount = 41,
                commentCount = 7,
                createdLabel = "вчера, 21:40",
                recognitionValue = "Команда",
            ),
        )
    }

    // Seed comments are keyed by ids of seeded posts, and seeded posts without an entry start with
    // an empty list.
    private fun seedComments(): Map<String, List<Comment>> {
        val igor = Author(id = "u-igor", name = "Игорь Ковалёв")
        val anna = Author(id = "u-anna", name = "Анна Смирнова")
        val maria = Author(id = "u-maria", name = "Мария Орлова")
        return mapOf(
            "p-line3" to listOf(
                Comment("c1", igor, "Горжусь нашей бригадой! Отдельное спасибо наладчикам 🔧", "вчера", 9),
                Comment("c2", anna, "Присоединяюсь, мощно! 💪", "вчера", 3),
            ),
            "p-ack-safety" to listOf(
                Comment("c3", maria, "Раздел про подрядчиков стал заметно понятнее.", "сегодня", 2),
            ),
            "p-kudos-olga" to listOf(
                Comment("c4", maria, "Ольга, ты лучшая! 👏", "вчера", 5),
            ),
        )
    }
}
