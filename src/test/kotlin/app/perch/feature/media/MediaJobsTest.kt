package app.perch.feature.media

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.countText
import app.perch.designsystem.PerchTheme
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

/** The media hub on its screen, in mock mode, with the services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class MediaJobsTest : MockAppTest() {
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
