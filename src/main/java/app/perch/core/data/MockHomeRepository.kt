/*
 * Builds the home screen from a persisted snapshot and a persisted set of answered pulse
 * occurrences. home() combines both with a time source, so whether the pulse survey is shown can
 * change over time as well as when data changes. answerPulse records a marker in the completed set
 * and leaves the snapshot as it is. setPulse replaces the survey in the snapshot. Both stores use
 * the optional store, and the seed lambdas supply the fixture and an empty set.
 */
package app.perch.core.data

import app.perch.core.model.Banner
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.Meeting
import app.perch.core.model.PulseSurvey
import app.perch.core.model.QuickAction
import app.perch.core.model.StoryChannel
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

/** Mock-first home repository with persisted durable mutations. */
class MockHomeRepository(
    store: StateStore? = null,
    private val now: () -> Instant = { Clock.System.now() },
) : HomeRepository {
    // Holds the home snapshot under the key "home". seedSnapshot provides its initial content, and
    // setPulse is the only method here that changes it.
    private val snapshot = PersistedFlow(
        store = store,
        key = "home",
        serializer = HomeSnapshot.serializer(),
        seed = { seedSnapshot() },
    )
    // Stored under its own key, separate from the snapshot, so replacing the pulse through
    // setPulse does not erase earlier answers. Because it is a Set, recording the same marker
    // twice has no effect.
    private val completedPulseOccurrences = PersistedFlow(
        store = store,
        key = "home.pulse.completed-occurrences",
        serializer = SetSerializer(String.serializer()),
        seed = { emptySet() },
    )

    // combine emits again whenever the snapshot, the completed set or pulseClock(now) emits. Each
    // emission passes the latest completions and instant to withVisiblePulse, which produces the
    // snapshot that is shown.
    override fun home(): Flow<HomeSnapshot> =
        combine(snapshot.flow, completedPulseOccurrences.flow, pulseClock(now)) {
            homeSnapshot, completed, instant ->
            homeSnapshot.withVisiblePulse(completed, instant)
        }

    // optionIndex does not affect what is stored: the method records only that this occurrence was
    // answered.
    override suspend fun answerPulse(surveyId: String, optionIndex: Int, occurrenceId: String?) {
        // The current pulse is resolved at now() and kept only if its id equals surveyId.
        // Otherwise survey is null.
        val survey = snapshot.value.pulse
            ?.resolveAt(now())
            ?.takeIf { it.id == surveyId }
        // An explicit occurrenceId takes precedence over the resolved survey's occurrence. If
        // neither is available, the method returns without recording anything.
        val occurrence = occurrenceId
            ?: survey?.occurrenceId
            ?: return
        completedPulseOccurrences.update { it + pulseMarker(surveyId, occurrence) }
    }

    // Passing null removes the pulse from the snapshot. The completed set is left untouched.
    override fun setPulse(pulse: PulseSurvey?) {
        snapshot.update { it.copy(pulse = pulse) }
    }

    // Fixture content for the first run. Each banner names either a targetPostId or a targetRoute,
    // never both.
    private fun seedSnapshot(): HomeSnapshot = HomeSnapshot(
        userName = "Мария",
        userFullName = "Мария Орлова",
        shiftLabel = "3 встречи сегодня",
        stories = listOf(
            StoryChannel(
                id = "s-news",
                name = "Новости",
                fresh = true,
                photoUrl = "https://images.unsplash.com/photo-1504711434969-e33886168f5c?w=200&q=80",
            ),
            StoryChannel(
                id = "s-director",
                name = "Директор",
                fresh = true,
                photoUrl = "https://images.unsplash.com/photo-1472099645785-5658abf4ff4e?w=200&q=80",
            ),
            StoryChannel(
                id = "s-ksenia",
                name = "Ксения",
                fresh = true,
                photoUrl = "https://images.unsplash.com/photo-1438761681033-6461ffad8d80?w=200&q=80",
            ),
            StoryChannel(
                id = "s-pavel",
                name = "Павел",
                fresh = false,
                photoUrl = "https://images.unsplash.com/photo-1500648767791-00dcc994a43e?w=200&q=80",
            ),
            StoryChannel(
                id = "s-alina",
                name = "Алина",
                fresh = false,
                photoUrl = "https://images.unsplash.com/photo-1544005313-94ddf0286df2?w=200&q=80",
            ),
        ),
        pulse = PulseSurvey(
            id = "pulse-week",
            question = "Как прошла ваша неделя?",
            subtitle = "10 секунд · анонимно · +15 баллов",
            options = listOf("😞", "😐", "🙂", "🤩"),
        ),
        banners = listOf(
            Banner(
                id = "b-family-day",
                kicker = "Событие",
                title = "День семьи на заводе — 15 июля: экскурсии и подарки",
                style = "amber",
                targetPostId = "p-family-day",
            ),
            Banner(
                id = "b-line3",
                kicker = "Достижение",
                title = "Линия №3 запущена раньше срока — спасибо команде!",
                style = "grass",
                targetPostId = "p-line3",
            ),
            Banner(
                id = "b-mentor",
                kicker = "Обучение",
                title = "Новый курс «Наставничество для мастеров» — +45 баллов",
                style = "violet",
                targetRoute = "learning",
            ),
            Banner(
                id = "b-kaizen",
                kicker = "Марафон идей",
                title = "Кайдзен-марафон «Лето»: приём идей до 15 июля",
                style = "lime",
                targetRoute = "services",
            ),
        ),
        quickActions = listOf(
            QuickAction("vacation", "Отпуск", "luggage"),
            QuickAction("certificate", "Справка", "document"),
            QuickAction("lunch", "Обеды", "restaurant"),
            QuickAction("help", "Помощь", "headset"),
        ),
        meetings = listOf(
            Meeting("m-standup", "10:30", "Планёрка отдела", "переговорка «Байкал» · 6 чел."),
            Meeting("m-demo", "14:00", "Демо для клиента", "онлайн · ссылка в приглашении"),
            Meeting("m-oneone", "16:30", "1:1 с руководителем", "переговорка «Ангара»"),
        ),
        deadline = null,
    )
}
