package app.perch.feature.notifications

import app.perch.core.data.NotificationsRepository
import app.perch.di.appModule

import com.russhwolf.settings.Settings

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain

import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The notifications job in mock mode, on the view model [appModule] builds. */
@OptIn(ExperimentalCoroutinesApi::class)
class NotificationsJobsTest {
    private lateinit var koin: Koin

    @BeforeTest
    fun setUp() {
        Settings().clear()
        Dispatchers.setMain(UnconfinedTestDispatcher())
        koin = startKoin { modules(appModule()) }.koin
    }

    @AfterTest
    fun tearDown() {
        stopKoin()
        Dispatchers.resetMain()
    }

    /** One notification is read, then all; the unread count (the AI Day's digest reads it) follows. */
    @Test
    fun oneNotificationThenAllAreMarkedRead() = runTest {
        val inbox = koin.get<NotificationsViewModel>()
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { inbox.state.collect {} }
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
