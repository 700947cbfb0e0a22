/*
 * Keeps an in-memory inbox of five notifications and per-category on/off settings in one
 * MutableStateFlow. state() and unreadCount() both read that same flow, so every change made by
 * markRead, markAllRead or toggle reaches both streams. Each change goes through update, which
 * computes from the latest value. It replaces the items list or the settings map with a new copy
 * instead of editing it in place.
 */
package app.perch.core.data

import app.perch.core.model.NotificationCategory
import app.perch.core.model.NotificationItem
import app.perch.core.model.NotificationsState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/** DEV-заглушка входящих уведомлений. */
class MockNotificationsRepository : NotificationsRepository {

    /**
     * Of the five items, n4 and n5 start as read, so unreadCount first emits 3. Every category in
     * settings starts enabled.
     */
    private val state = MutableStateFlow(
        NotificationsState(
            items = listOf(
                NotificationItem(
                    "n1", NotificationCategory.Recognition,
                    "Вам признание от Игоря", "«Спасибо за помощь с отчётом!» +30 баллов",
                    "5 мин назад", false, "progress",
                ),
                NotificationItem(
                    "n2", NotificationCategory.Idea,
                    "Идею приняли", "«QR-маркировка тары» принята — вам начислено 200 баллов",
                    "1 ч назад", false, "ideas",
                ),
                NotificationItem(
                    "n3", NotificationCategory.Survey,
                    "Пульс недели ждёт ответа", "10 секунд, анонимно, +15 баллов",
                    "3 ч назад", false, "journey",
                ),
                NotificationItem(
                    "n4", NotificationCategory.Post,
                    "Новый пост в ленте", "Линия упаковки №3 запущена раньше срока",
                    "вчера", true, null,
                ),
                NotificationItem(
                    "n5", NotificationCategory.System,
                    "Обновлён регламент по СИЗ", "Требует ознакомления до конца недели",
                    "вчера", true, "knowledge",
                ),
            ),
            settings = mapOf(
                NotificationCategory.Recognition to true,
                NotificationCategory.Post to true,
                NotificationCategory.Survey to true,
                NotificationCategory.Idea to true,
                NotificationCategory.Journey to true,
                NotificationCategory.System to true,
            ),
        ),
    )

    override fun state(): Flow<NotificationsState> = state

    /**
     * Recounts the unread items on each emission. Starting from the initial state, markRead("n1")
     * drops the count from 3 to 2.
     */
    override fun unreadCount(): Flow<Int> = state.map { it.items.count { n -> !n.read } }

    override suspend fun markRead(id: String) {
        // Only items whose id matches are copied with read set to true. An unknown id leaves the
        // list unchanged, and marking an item that is already read changes nothing.
        state.update { s -> s.copy(items = s.items.map { n -> if (n.id == id) n.copy(read = true) else n }) }
    }

    override suspend fun markAllRead() {
        // Sets every item to read, including ones that already were, so unreadCount then emits 0.
        state.update { s -> s.copy(items = s.items.map { it.copy(read = true) }) }
    }

    override suspend fun toggle(category: NotificationCategory) {
        state.update { s ->
            val current = s.settings[category] ?: true
            // Adding a pair replaces any existing entry for that key, so each call flips one
            // category: Post goes from true to false. A category missing from settings counts as
            // enabled, so its first toggle stores false.
            s.copy(settings = s.settings + (category to !current))
        }
    }
}
