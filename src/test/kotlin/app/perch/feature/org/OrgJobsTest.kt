package app.perch.feature.org

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.countText
import app.perch.designsystem.PerchTheme
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

/** The org chart on its screen, in mock mode, with the services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class OrgJobsTest : MockAppTest() {
    /**
     * The units show closed, biggest first; opening one lists its members with their positions
     * (the other stays closed), and a second tap closes it again.
     */
    @Test
    fun openingAUnitShowsItsMembers() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        setContent { PerchTheme { OrgScreen(onBack = {}) } }
        awaitText("Подразделений: 2 · сотрудников: 9")
        assertEquals(0, countText("Инна Сорокина"))

        clickText("Офис", substring = false)
        awaitText("Инна Сорокина")
        for (member in listOf("HR-партнёр", "Дарья Кузнецова", "Олег Титов", "Нина Журавлёва")) {
            assertEquals(1, countText(member), member)
        }
        assertEquals(0, countText("Антон Белов"))

        clickText("Офис", substring = false)
        waitUntil(timeoutMillis = 5_000) { countText("Инна Сорокина") == 0 }
    }
}
