package app.perch.feature.home

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.App
import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.countText
import app.perch.core.data.HomeLayoutRepository
import app.perch.core.model.HomeLayout
import app.perch.core.model.HomeWidgetIds
import app.perch.designsystem.PerchTheme

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The Home jobs that live in their screens: the AI Day and the Home settings. */
@OptIn(ExperimentalTestApi::class)
class HomeScreensTest : MockAppTest() {
    /**
     * Two questions to the AI Day each replace the answer (a balance, then search results); the
     * answer's action hands its route to onOpen, and the way back brings the digest again.
     */
    @Test
    fun aiDayAnswersTwoQuestionsAndItsActionOpensItsRoute() = runComposeUiTest {
        val routes = mutableListOf<String>()
        setContent { PerchTheme { AiDayScreen(onBack = {}, onOpen = { routes += it }) } }
        fun ask(question: String) {
            onNode(hasSetTextAction()).performTextInput(question)
            onNodeWithContentDescription("Спросить").performClick()
        }
        awaitText("Мария, ваш дайджест")

        ask("Сколько у меня баллов?")
        awaitText("На вашем счету 1240 баллов")
        ask("бережливое производство")
        awaitText("Вот что нашлось по запросу «бережливое производство»")
        assertEquals(0, countText("На вашем счету"))
        clickText("Бережливое производство: основы")
        waitForIdle()
        assertEquals(listOf("course/course-lean"), routes)

        clickText("К дайджесту")
        awaitText("Мария, ваш дайджест")
    }

    /**
     * From Home's settings a widget is hidden (Home no longer shows it) and another moved up; the
     * reset brings the default layout and the widget back. (A tall window shows Home's widgets
     * without scrolling.)
     */
    @Test
    fun homeSettingsHideAWidgetMoveAnotherAndReset() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        val layouts = koin.get<HomeLayoutRepository>()
        fun layout() = runBlocking { layouts.layout().first() }
        fun openSettings() {
            onNodeWithContentDescription("Настройки главной").performClick()
            awaitText("Сбросить настройки")
        }
        fun backHome() {
            onNodeWithContentDescription("Назад").performClick()
            awaitText("Планёрка отдела")
        }
        setContent { App() }
        awaitText("Быстрые действия")

        openSettings()
        onAllNodes(hasText("Скрыть") and hasClickAction())[1].performClick()
        onNodeWithContentDescription("Выше: Дедлайн обучения").performClick()
        awaitText("Скрыт с главной")
        waitUntil(timeoutMillis = 5_000) { layout().order == listOf("schedule", "deadline", "actions") }
        assertEquals(setOf("actions"), layout().hidden)
        backHome()
        assertEquals(0, countText("Быстрые действия"))

        openSettings()
        clickText("Сбросить настройки")
        waitUntil(timeoutMillis = 5_000) { layout() == HomeLayout(HomeWidgetIds.default) }
        backHome()
        awaitText("Быстрые действия")
    }
}
