/*
 * Checks that tapping a bottom-bar tab of App swaps the screen, by waiting for text that only that
 * tab's screen shows.
 */
package app.perch

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runComposeUiTest

import kotlin.test.Test

@OptIn(ExperimentalTestApi::class)
class AppShellTest : MockAppTest() {
    @Test
    fun bottomBarSwitchesTabs() = runComposeUiTest {
        setContent { App() }
        clickText("Сервисы")
        awaitText("Курсы, инструкции и тесты")
        clickText("Чаты")
        awaitText("Отдел маркетинга")
    }
}
