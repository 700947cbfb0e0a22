package app.perch.core.data

import app.perch.core.model.NotificationCategory
import app.perch.core.model.NotificationsState
import kotlinx.coroutines.flow.Flow

/** Data seam for notification inbox state. */
interface NotificationsRepository {
    /**
     * Mutators return Unit, so callers see their effect only through these flows.
     */
    fun state(): Flow<NotificationsState>
    /** Unread notification count. */
    fun unreadCount(): Flow<Int>

    /** Marks a single notification read. */
    suspend fun markRead(id: String)

    /** Marks all notifications read. */
    suspend fun markAllRead()

    /** Flips the enabled state of a channel preference. */
    suspend fun toggle(category: NotificationCategory)
}
