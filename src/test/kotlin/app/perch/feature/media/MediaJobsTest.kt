package app.perch.feature.media

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.awaitText
import app.perch.countText
import app.perch.designsystem.PerchTheme
import app.perch.di.appModule

import com.russhwolf.settings.Settings

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The media hub on its screen, in mock mode, with the services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class MediaJobsTest {
    @BeforeTest
    fun start() {
        Settings().clear()
        startKoin { modules(appModule()) }
    }

    @AfterTest
    fun stop() {
        stopKoin()
    }

    /** The hub lists every item with its kind, length, author and date. */
    @Test
    fun mediaHubListsItsItems() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        setContent { PerchTheme { MediaHubScreen(onBack = {}) } }
        awaitText("Итоги квартала: обращение CEO")
        for (shown in listOf(
            "Подкаст «Люди Perch» · выпуск 7",
            "Как устроено производство",
            "Совет директоров · 8 июля",
            "28 мин",
        )) {
            assertEquals(1, countText(shown), shown)
        }
        assertEquals(listOf(1, 1, 1), listOf("Видео", "Подкаст", "Шоу").map { onAllNodesWithText(it).fetchSemanticsNodes().size })
    }
}
