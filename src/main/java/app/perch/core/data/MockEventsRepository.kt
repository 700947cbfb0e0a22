/*
 * Keeps a fixed list of three events in memory and lets the user change their RSVP locally.
 * state() exposes the flow, and setRsvp rewrites it through update, so collectors receive the new
 * list. Nothing is written anywhere else, so changes last only as long as the instance.
 */
package app.perch.core.data

import app.perch.core.model.Event
import app.perch.core.model.EventsState
import app.perch.core.model.RsvpStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** In-memory events fixture with local RSVP updates. */
class MockEventsRepository : EventsRepository {
    /**
     * This is the single source of truth for the repository. Only e2 starts with myRsvp set to
     * Going, so its goingCount of 37 already includes the user.
     */
    private val mutableState = MutableStateFlow(
        EventsState(
            events = listOf(
                Event(
                    id = "e1",
                    title = "День здоровья компании",
                    description = "Зарядка, чек-апы врачей, спортивные активности и фруктовый бар в холле.",
                    whenLabel = "Сб 26 июля · 10:00",
                    location = "Корпоративный парк",
                    emoji = "🏃",
                    category = "Спорт",
                    goingCount = 84,
                ),
                Event(
                    id = "e2",
                    title = "Митап: внутренние ИИ-инструменты",
                    description = "Как команды используют ИИ в работе. Доклады, демо, нетворкинг и пицца.",
                    whenLabel = "Чт 24 июля · 18:00",
                    location = "Конференц-зал «Ясень»",
                    emoji = "🤖",
                    category = "Обучение",
                    goingCount = 37,
                    myRsvp = RsvpStatus.Going,
                ),
                Event(
                    id = "e3",
                    title = "Экскурсия для новичков",
                    description = "Обзорная экскурсия по производству и офису для тех, кто вышел в этом месяце.",
                    whenLabel = "Пт 25 июля · 14:00",
                    location = "Главная проходная",
                    emoji = "🧭",
                    category = "Онбординг",
                    goingCount = 12,
                ),
            ),
        ),
    )

    /**
     * Returns the mutable flow typed as a read-only Flow. Collectors get the current state first
     * and then every later update.
     */
    override fun state(): Flow<EventsState> = mutableState

    override suspend fun setRsvp(id: String, status: RsvpStatus) {
        // update retries the lambda if another update races it, so concurrent RSVP calls are not
        // lost. An id that matches no event leaves every event unchanged.
        mutableState.update { current ->
            current.copy(
                events = current.events.map { event ->
                    if (event.id != id) event else {
                        // Only a change into or out of Going moves the count. For example, e2
                        // going from Going to another status gives 37 - 1 = 36, and setting Going
                        // again gives back 37. Setting Going twice gives delta 0, so a duplicate
                        // call does not double count.
                        val delta = when {
                            event.myRsvp == RsvpStatus.Going && status != RsvpStatus.Going -> -1
                            event.myRsvp != RsvpStatus.Going && status == RsvpStatus.Going -> 1
                            else -> 0
                        }
                        // coerceAtLeast(0) keeps goingCount from going below zero even if the user
                        // was Going on an event whose count was already 0.
                        event.copy(
                            myRsvp = status,
                            goingCount = (event.goingCount + delta).coerceAtLeast(0),
                        )
                    }
                },
            )
        }
    }
}
