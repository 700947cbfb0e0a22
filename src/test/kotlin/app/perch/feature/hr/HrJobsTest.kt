/*
 * Drives the whole app in a tall desktop window, from Home's "Отпуск" action into the HR services,
 * and files two requests through one shared helper. Each filing walks the form's disabled-button
 * checks before submitting. The HR repository's first emitted state is then read from koin to
 * check the order, kinds, details and statuses of the newest requests, and the total count.
 */
package app.perch.feature.hr

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.App
import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.core.data.HrRepository
import app.perch.core.model.HrRequestKind
import app.perch.core.model.HrRequestStatus
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** HR requests through [App], in mock mode, with the services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class HrJobsTest : MockAppTest() {
    /**
     * From Home's "Отпуск" action to the HR services: the vacation form refuses an empty and an
     * all-blank detail; sent with one, and a certificate request after it, both head the history
     * as submitted, newest first.
     */
    @Test
    fun vacationAndCertificateRequestsJoinTheHistoryAndABlankOneIsRefused() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        // The click-action matcher narrows this to the button itself, so the enabled checks below
        // test the button.
        val send = hasText("Отправить заявку") and hasClickAction()
        // Each request opens its tile by exact text and waits for the form's hint before touching
        // the field.
        fun request(tile: String, hint: String, detail: String) {
            clickText(tile, substring = false)
            awaitText(hint)
            onNode(send).assertIsNotEnabled()
            onNode(hasSetTextAction()).performTextInput("   ")
            onNode(send).assertIsNotEnabled()
            // Replacement rather than input, so the three spaces typed above don't stay in front
            // of the detail.
            onNode(hasSetTextAction()).performTextReplacement(detail)
            clickText("Отправить заявку")
            awaitText("Мои заявки")
            awaitText(detail)
        }
        setContent { App() }
        // The remaining-days line below shows that the HR services screen opened.
        clickText("Отпуск", substring = false)
        awaitText("Осталось 18 из 28 дней")

        request("Отпуск", "Укажите даты и количество дней", "7 дней, с 1 по 7 сентября")
        request("Справка", "Какая справка и для чего", "2-НДФЛ для визы")

        // runBlocking takes the repository's first emitted state, outside the compose test's
        // waiting.
        val requests = runBlocking { koin.get<HrRepository>().state().first() }.requests
        // Newest first: the certificate, filed second, comes before the vacation.
        assertEquals(
            listOf(
                Triple(HrRequestKind.Certificate, "2-НДФЛ для визы", HrRequestStatus.Submitted),
                Triple(HrRequestKind.Vacation, "7 дней, с 1 по 7 сентября", HrRequestStatus.Submitted),
            ),
            requests.take(2).map { Triple(it.kind, it.detail, it.status) },
        )
        // Four requests in all means two were already in the history besides the pair filed here.
        assertEquals(4, requests.size)
    }
}
