/*
 * Keeps a persisted list of stories, seeded with sample content, and exposes reactive views and
 * mutation methods over one PersistedFlow. Every read method, and updateStory, first calls
 * publishDueStories, which marks scheduled stories as published once their time has passed.
 * Publication therefore happens lazily when this class is accessed; nothing here runs it on its
 * own schedule. The state and story methods show only published stories, while allStories and
 * allStoriesSnapshot show every status. Writes go through state.update or compareAndSet, and
 * updateStory adds revision checks for optimistic concurrency.
 */
package app.perch.core.data

import app.perch.core.model.PublicationStatus
import app.perch.core.model.StoriesState
import app.perch.core.model.Story
import app.perch.core.model.StorySlide
import app.perch.core.model.StorySlideKind
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * now supplies the instant compared with scheduledAt, and injecting it lets publication checks run
 * against a fixed time.
 */
class MockStoryRepository(
    store: StateStore? = null,
    private val now: () -> Instant = { Clock.System.now() },
) : StoryRepository {
    // Single source of truth for every method below, stored under the key stories with
    // StoriesState's serializer. The seed lambda builds a starting state of five stories, and each
    // slide id is prefixed by its story's id.
    private val state = PersistedFlow(
        store = store,
        key = "stories",
        serializer = StoriesState.serializer(),
        seed = {
            StoriesState(
                stories = listOf(
                    Story(
                        id = "s-news", title = "Новости",
                        slides = listOf(
                            StorySlide(
                                id = "s-news-1",
                                kind = StorySlideKind.Cover,
                                bg = "#0F5A05",
                                title = "Итоги недели",
                                body = "Коротко о главном: что произошло в компании за последние 7 дней.",
                            ),
                            StorySlide(
                                id = "s-news-2",
                                kind = StorySlideKind.Text,
                                bg = "#05320A",
                                title = "Линия упаковки №3",
                                body = "Запущена на неделю раньше срока. Спасибо команде проекта за рывок!",
                            ),
                            StorySlide(
                                id = "s-news-3",
                                kind = StorySlideKind.Poll,
                                bg = "#14520C",
                                title = "Мини-опрос",
                                pollQuestion = "Какой формат новостей удобнее?",
                                pollOptions = listOf("Сторис", "Лента", "Рассылка"),
                                durationMs = 0L,
                            ),
                        ),
                    ),
                    Story(
                        id = "s-director", title = "Директор",
                        slides = listOf(
                            StorySlide(
                                id = "s-director-1",
                                kind = StorySlideKind.Cover,
                                bg = "#05320A",
                                title = "Слово директора",
                                body = "Мы закрыли квартал с ростом 12%. Это заслуга каждого из вас.",
                            ),
                            StorySlide(
                                id = "s-director-2",
                                kind = StorySlideKind.Text,
                                bg = "#0F5A05",
                                title = "Планы на месяц",
                                body = "Запускаем программу наставничества и обновляем зоны отдыха.",
                            ),
                        ),
                    ),
                    Story(
                        id = "s-ksenia", title = "Ксения",
                        slides = listOf(
                            StorySlide(
                                id = "s-ksenia-1",
                                kind = StorySlideKind.Cover,
                                bg = "#7A2E4D",
                                title = "Признание недели",
                                body = "Собрали самые тёплые благодарности коллег за неделю.",
                            ),
                            StorySlide(
                                id = "s-ksenia-2",
                                kind = StorySlideKind.Text,
                                bg = "#173E6E",
                                title = "«Спасибо, Игорь!»",
                                body = "За идею с QR-маркировкой тары — её уже приняли в работу.",
                            ),
                        ),
                    ),
                    Story(
                        id = "s-pavel", title = "Павел",
                        slides = listOf(
                            StorySlide(
                                id = "s-pavel-1",
                                kind = StorySlideKind.Cover,
                                bg = "#6E4E0A",
                                title = "IT-советы",
                                body = "Три горячие клавиши, которые экономят время каждый день.",
                            ),
                        ),
                    ),
                    Story(
                        id = "s-alina", title = "Алина",
                        slides = listOf(
                            StorySlide(
                                id = "s-alina-1",
                                kind = StorySlideKind.Cover,
                                bg = "#3B3696",
                                title = "События",
                                body = "В пятницу — встреча книжного клуба и мастер-класс по латте-арту.",
                            ),
                        ),
                    ),
                ),
            )
        },
    )

    // publishDueStories runs once when state() is called, not on each emission, so a story that
    // becomes due later stays filtered out until some method here calls it again. Each emitted
    // state keeps only Published stories and hides every other status.
    override fun state(): Flow<StoriesState> = run {
        publishDueStories()
        state.flow.map { current ->
            current.copy(stories = current.stories.filter { story -> story.publicationStatus == PublicationStatus.Published })
        }
    }

    // Emits null both for an unknown id and for an existing story that is not Published, so
    // callers cannot tell the two cases apart from this flow.
    override fun story(id: String): Flow<Story?> = run {
        publishDueStories()
        state.flow.map { current -> current.stories.firstOrNull { story -> story.id == id && story.publicationStatus == PublicationStatus.Published } }
    }
    // Unfiltered view that includes stories of every publication status.
    fun allStories(): Flow<List<Story>> = run { publishDueStories(); state.flow.map { it.stories } }
    // Returns the current value once, after publishing due stories, and does not reflect later
    // changes.
    fun allStoriesSnapshot(): List<Story> = run { publishDueStories(); state.value.stories }

    // Publishes scheduled stories whose time has come; unparsable dates are treated as not yet due.
    private fun publishDueStories() {
        // One timestamp is taken so that the precheck and the update judge whether a story is due
        // against the same instant.
        val currentTime = now()
        // Cheap precheck that returns without writing when nothing is due, so plain reads don't
        // trigger a state update. A null scheduledAt makes any's lambda return false directly.
        val hasDue = state.value.stories.any { story ->
            story.publicationStatus == PublicationStatus.Scheduled && runCatching { Instant.parse(story.scheduledAt ?: return@any false) <= currentTime }.getOrDefault(false)
        }
        if (!hasDue) return
        // The predicate is checked again inside update against the latest state, which may have
        // changed after the precheck. A due story becomes Published, loses scheduledAt and has its
        // revision incremented, for example from 3 to 4, so a caller still holding revision 3 gets
        // Conflict from updateStory. A time equal to now counts as due because the comparison is
        // <=.
        state.update { current -> current.copy(stories = current.stories.map { story ->
            if (story.publicationStatus == PublicationStatus.Scheduled && story.scheduledAt != null && runCatching { Instant.parse(story.scheduledAt) <= currentTime }.getOrDefault(false)) story.copy(publicationStatus = PublicationStatus.Published, scheduledAt = null, revision = story.revision + 1) else story
        }) }
    }

    // Replaces a story with the same id in place, keeping list order, or prepends a new one so it
    // comes first. The story is stored as given, and its revision is neither checked nor changed.
    fun upsertStory(story: Story) {
        state.update { current ->
            if (current.stories.any { it.id == story.id }) {
                current.copy(
                    stories = current.stories.map { if (it.id == story.id) story else it },
                )
            } else {
                current.copy(stories = listOf(story) + current.stories)
            }
        }
    }

    // Optimistic update: retries until the state was not changed concurrently.
    fun updateStory(id: String, expectedRevision: Long?, transform: (Story) -> Story): RevisionMutationResult<Story> {
        // Each pass reads the state again, so a retry sees whatever change made compareAndSet
        // fail. transform can therefore run more than once and should have no side effects.
        while (true) {
            // Publishing first lets the revision check see the increment made by automatic
            // publication.
            publishDueStories()
            val current = state.value; val story = current.stories.firstOrNull { it.id == id } ?: return RevisionMutationResult.NotFound
            // A null expectedRevision skips the check. Otherwise, for example, an expected
            // revision of 2 against a stored revision of 3 returns Conflict(3) without calling
            // transform.
            if (expectedRevision != null && expectedRevision != story.revision) return RevisionMutationResult.Conflict(story.revision)
            // The result of transform is stored as it is, and this method does not increment
            // revision itself.
            val updated = transform(story)
            // compareAndSet succeeds only if the state still equals the snapshot read above, and
            // Updated carries both the old and the new story.
            if (state.compareAndSet(current, current.copy(stories = current.stories.map { if (it.id == id) updated else it }))) return RevisionMutationResult.Updated(story, updated)
        }
    }

    // Returns true when the filter dropped at least one story, and every story sharing the id is
    // removed. An unknown id returns false but still passes an unchanged copy to update.
    fun deleteStory(id: String): Boolean { var removed = false; state.update { current -> val filtered = current.stories.filterNot { it.id == id }; removed = filtered.size != current.stories.size; current.copy(stories = filtered) }; return removed }

}
