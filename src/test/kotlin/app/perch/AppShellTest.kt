package app.perch

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest

import app.perch.di.appModule

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test

import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

@OptIn(ExperimentalTestApi::class)
class AppShellTest {
    @BeforeTest
    fun start() {
        startKoin { modules(appModule()) }
    }

    @AfterTest
    fun stop() {
        stopKoin()
    }

    private fun ComposeUiTest.awaitText(text: String) =
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun ComposeUiTest.clickTab(label: String) {
        awaitText(label)
        onNode(hasText(label, substring = true) and hasClickAction()).performClick()
    }

    @Test
    fun bottomBarSwitchesTabs() = runComposeUiTest {
        setContent { App() }
        clickTab("Сервисы")
        awaitText("Курсы, инструкции и тесты")
        clickTab("Чаты")
        awaitText("Отдел маркетинга")
    }
}
