package app.perch

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest

import app.perch.data.SessionController
import app.perch.di.appModule

import com.russhwolf.settings.Settings

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The issue 6 jobs that are mostly UI, through [App] with the mock services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class AppJobsTest {
    private lateinit var koin: Koin

    @BeforeTest
    fun start() {
        Settings().clear()
        koin = startKoin { modules(appModule()) }.koin
    }

    @AfterTest
    fun stop() {
        stopKoin()
    }

    /**
     * Clicks the clickable node with [label] (awaited with UiTestSupport's [awaitText]); [scroll]
     * first scrolls it into view, for the profile menu.
     */
    private fun ComposeUiTest.click(label: String, scroll: Boolean = false) {
        awaitText(label)
        val node = onNode(hasText(label, substring = true) and hasClickAction())
        if (scroll) node.performScrollTo()
        node.performClick()
    }

    @Test
    fun profileOpensThePassWithCardNumberAndBarcode() = runComposeUiTest {
        setContent { App() }
        click("Профиль")
        click("Электронный пропуск", scroll = true)
        awaitText("Пропуск работает без интернета")
        onNodeWithText("1025 4007 8812 3345").assertExists()
        onNodeWithContentDescription("Штрихкод пропуска").assertExists()
    }

    @Test
    fun signOutThenWrongCodeThenDemoCodeSignsBackIn() = runComposeUiTest {
        val session = koin.get<SessionController>()
        setContent { App() }
        click("Профиль")
        click("Выйти из аккаунта", scroll = true)
        awaitText("Вход для сотрудников")
        assertFalse(session.authenticated.value)

        onNode(hasSetTextAction()).performTextInput("a.smirnova")
        click("Продолжить")
        awaitText("Демо-код: 1234")
        onNode(hasSetTextAction()).performTextInput("0000")
        click("Войти")
        awaitText("Неверный код, ещё раз")
        assertFalse(session.authenticated.value)

        onNode(hasSetTextAction()).performTextReplacement("1234")
        click("Войти")
        awaitText("Прогресс")
        assertTrue(session.authenticated.value)
    }
}
