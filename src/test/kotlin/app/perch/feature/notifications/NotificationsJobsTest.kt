package app.perch.feature.notifications

import app.perch.MockViewModelTest
import app.perch.core.data.NotificationsRepository
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

/** The notifications job in mock mode, on the view model [appModule] builds. */
@OptIn(ExperimentalCoroutinesApi::class)
class NotificationsJobsTest : MockViewModelTest() {
    /** One notification is read, then all; the unread count (the AI Day's digest reads it) follows. */
    @Test
    fun oneNotificationThenAllAreMarkedRead() = runTest {
        val inbox = koin.get<NotificationsViewModel>()
        subscribe(inbox.state)
        val unread = koin.get<NotificationsRepository>().unreadCount()
        suspend fun unreadIds() = inbox.state.first { it != null }!!.items.filterNot { it.read }.map { it.id }
        assertEquals(listOf("n1", "n2", "n3"), unreadIds())

        inbox.markRead("n2")
        assertEquals(listOf("n1", "n3"), unreadIds())
        assertEquals(2, unread.first())

        inbox.markAllRead()
        assertEquals(emptyList(), unreadIds())
        assertEquals(0, unread.first())
    }
}
