/*
 * Runs App against the mock services and walks two user jobs through the UI: opening the pass with
 * its card number and barcode from the profile tab, and signing out, then back in with the code
 * after one wrong try. MockAppTest gives each test a fresh Koin and a stored session token, so App
 * starts signed in. Each step waits for its text through clickText and awaitText before acting.
 */
package app.perch

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest

import app.perch.data.SessionController
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/** The issue 6 jobs that are mostly UI, through [App] with the mock services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class AppJobsTest : MockAppTest() {
    @Test
    fun profileOpensThePassWithCardNumberAndBarcode() = runComposeUiTest {
        setContent { App() }
        clickText("Профиль")
        clickText("Электронный пропуск", scroll = true)
        awaitText("Пропуск работает без интернета")
        onNodeWithText("1025 4007 8812 3345").assertExists()
        onNodeWithContentDescription("Штрихкод пропуска").assertExists()
    }

    @Test
    fun signOutThenWrongCodeThenDemoCodeSignsBackIn() = runComposeUiTest {
        // This is the SessionController that App reads from the same Koin, so its authenticated
        // value follows what the UI does.
        val session = koin.get<SessionController>()
        setContent { App() }
        clickText("Профиль")
        clickText("Выйти из аккаунта", scroll = true)
        awaitText("Вход для сотрудников")
        assertFalse(session.authenticated.value)
        // A restart after the sign-out is still signed out.
        assertFalse(SessionController().authenticated.value)

        onNode(hasSetTextAction()).performTextInput("a.smirnova")
        clickText("Продолжить")
        awaitText("Демо-код: 1234")
        onNode(hasSetTextAction()).performTextInput("0000")
        clickText("Войти")
        awaitText("Неверный код, ещё раз")
        assertFalse(session.authenticated.value)

        // performTextReplacement replaces the wrong 0000 still in the field, where
        // performTextInput would append to it.
        onNode(hasSetTextAction()).performTextReplacement("1234")
        clickText("Войти")
        awaitText("Прогресс")
        assertTrue(session.authenticated.value)
    }
}
