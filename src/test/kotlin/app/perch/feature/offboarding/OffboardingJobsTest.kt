package app.perch.feature.offboarding

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.core.data.OffboardingRepository
import app.perch.designsystem.PerchTheme
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The offboarding checklist on its screen, in mock mode, with the services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class OffboardingJobsTest : MockAppTest() {
    /**
     * Two ticked steps and the sent exit survey count three of five, and the survey card thanks.
     */
    @Test
    fun tickTwoStepsAndSendTheExitSurvey() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        setContent { PerchTheme { OffboardingScreen(onBack = {}) } }
        awaitText("Пройдено 0 из 5")
        clickText("Передать дела")
        awaitText("Пройдено 1 из 5")
        clickText("Вернуть оборудование")
        awaitText("Пройдено 2 из 5")
        clickText("Exit-опрос")
        awaitText("Спасибо за обратную связь!")
        awaitText("Пройдено 3 из 5")

        val state = runBlocking { koin.get<OffboardingRepository>().state().first() }
        assertEquals(listOf("o1", "o2"), state.steps.filter { it.done }.map { it.id })
        assertTrue(state.exitSurveyDone)
    }
}
