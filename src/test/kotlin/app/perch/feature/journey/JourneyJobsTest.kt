package app.perch.feature.journey

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.App
import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.countText
import app.perch.enableMockService
import app.perch.core.data.JourneyRepository
import app.perch.core.data.PointsRepository
import app.perch.core.model.JourneyStepStatus
import app.perch.core.model.UserStatus

import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The onboarding journey through [App], in mock mode, for a tenant whose services include it. */
@OptIn(ExperimentalTestApi::class)
class JourneyJobsTest : MockAppTest() {
    @BeforeTest
    fun start() {
        koin.enableMockService("journey")
    }

    /**
     * The demo reset turns Home into the preboarding home; from it the journey is done one step
     * at a time (only the current step offers "Готово"), the instruction's 40 points are credited,
     * and with the last step Home is the regular one again.
     */
    @Test
    fun resetShowsThePreboardingHomeAndTheStepsCompleteInOrder() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        val journey = koin.get<JourneyRepository>()
        val balance = runBlocking { koin.get<PointsRepository>().points().first() }.balance
        setContent { App() }
        clickText("Сервисы")
        clickText("Шаги адаптации и важные задачи")
        awaitText("Пройдено 4 из 4")
        clickText("Сбросить демо к пребордингу")
        awaitText("Пройдено 0 из 4")

        clickText("Главная")
        awaitText("Добро пожаловать в команду!")
        awaitText("0 из 4 шагов пройдено")
        clickText("Начать онбординг")
        for (done in 1..4) {
            awaitText("Пройдено ${done - 1} из 4")
            assertEquals(1, onAllNodes(hasText("Готово", substring = true) and hasClickAction()).fetchSemanticsNodes().size)
            clickText("Готово", substring = false)
            awaitText("Пройдено $done из 4")
            assertEquals(
                List(4) { if (it < done) JourneyStepStatus.Done else if (it == done) JourneyStepStatus.Available else JourneyStepStatus.Locked },
                journey.currentState().steps.map { it.status },
            )
        }
        assertEquals(UserStatus.Active, journey.currentState().userStatus)
        assertEquals(balance + 40, runBlocking { koin.get<PointsRepository>().points().first() }.balance)

        clickText("Главная")
        awaitText("Планёрка отдела")
        assertEquals(0, countText("Добро пожаловать в команду!"))
    }
}
