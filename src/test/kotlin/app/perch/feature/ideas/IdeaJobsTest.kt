package app.perch.feature.ideas

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.App
import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.countText
import app.perch.enableMockService
import app.perch.core.data.IdeaRepository

import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The idea bank through [App], in mock mode, for a tenant whose services include it. */
@OptIn(ExperimentalTestApi::class)
class IdeaJobsTest : MockAppTest() {
    @BeforeTest
    fun start() {
        koin.enableMockService("ideas")
    }

    /**
     * The form holds its button back until both the title and the description are given; sent,
     * it closes and the idea heads the bank with its author's vote. Tapping that vote takes it
     * back, tapping another idea's adds one.
     */
    @Test
    fun submitAnIdeaThenVote() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        val submit = hasText("Предложить идею") and hasClickAction()
        setContent { App() }
        clickText("Сервисы")
        clickText("Предлагайте улучшения и голосуйте")
        clickText("+ Предложить новую идею")
        awaitText("Заполните название и описание")
        onNode(submit).assertIsNotEnabled()
        onAllNodes(hasSetTextAction())[0].performTextInput("Сушилка для спецодежды")
        onNode(submit).assertIsNotEnabled()
        onAllNodes(hasSetTextAction())[1].performTextInput("Поставить сушилку в раздевалке второго цеха")
        waitUntil(timeoutMillis = 5_000) { countText("Заполните название и описание") == 0 }
        clickText("Предложить идею")

        awaitText("+ Предложить новую идею")
        awaitText("Сушилка для спецодежды")
        clickText("1", substring = false)
        clickText("15", substring = false)
        awaitText("16")

        val ideas = runBlocking { koin.get<IdeaRepository>().state().first() }.ideas
        assertEquals(
            listOf("Сушилка для спецодежды" to (0 to false), "Велопарковка у входа" to (16 to true)),
            ideas.filter { it.title.startsWith("Сушилка") || it.title.startsWith("Велопарковка") }
                .map { it.title to (it.votes to it.votedByMe) },
        )
        assertEquals("Сушилка для спецодежды", ideas.first().title)
    }
}
