package app.perch.feature.chats

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.core.data.ChatRepository
import app.perch.core.model.QuickReply
import app.perch.countText
import app.perch.designsystem.PerchTheme
import app.perch.isIconOnlySurface

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The chat jobs in mock mode: the Chats tab's list and conversation pane, and the bot behind them. */
@OptIn(ExperimentalTestApi::class)
class ChatJobsTest : MockAppTest() {
    /**
     * Opening the onboarding bot from the list, tapping a quick reply brings the bot's answer with
     * an action card whose route goes to onAction; two typed messages each get a ticket reply.
     * (A tall window keeps the whole conversation composed in the lazy list.)
     */
    @Test
    fun botChatAnswersAQuickReplyAndTwoMessagesAndItsActionCardOpensItsRoute() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        val routes = mutableListOf<String>()
        setContent {
            PerchTheme { ChatsScreen(expanded = true, onOpenChatCompact = {}, onAction = { routes += it }) }
        }
        clickText("Ассистент онбординга")
        clickText("Да, получил")
        awaitText("Первый шаг онбординга выполнен")
        clickText("Начать инструктаж")
        waitForIdle()
        assertEquals(listOf("learning"), routes)

        for (message in listOf("Где получить пропуск?", "А парковка рядом есть?")) {
            onNode(hasSetTextAction()).performTextInput(message)
            onNode(isIconOnlySurface).performClick()
            awaitText(message)
        }
        waitUntil(timeoutMillis = 5_000) { countText("создано.") == 2 }
        val mine = runBlocking { koin.get<ChatRepository>().messages("c-bot").first() }.filter { it.fromMe }.map { it.text }
        assertEquals(listOf("Да, получил", "Где получить пропуск?", "А парковка рядом есть?"), mine)
        // The quick replies went with the question they answered.
        assertEquals(0, countText("Нет, напомните позже"))
    }

    /**
     * The bot answers by payload: "later" gets no action card, unknown text a ticket; a group chat
     * gets no bot reply to a quick reply; reading a chat clears its unread count.
     */
    @Test
    fun botRepliesFollowThePayloadAndReadingClearsUnread() = runBlocking {
        val chats = koin.get<ChatRepository>()
        suspend fun last(chatId: String) = chats.messages(chatId).first().last()

        chats.sendQuickReply("c-bot", QuickReply("Нет, напомните позже", "onboarding_later"))
        assertTrue(last("c-bot").text.startsWith("Хорошо, напомню"))
        assertNull(last("c-bot").actionRoute)

        chats.send("c-hotline", "Сломался пропуск")
        assertTrue(last("c-hotline").text.contains(Regex("Обращение №\\d{3} создано")))

        chats.sendQuickReply("c-dept", QuickReply("Да", "onboarding_got_ppe"))
        assertTrue(last("c-dept").fromMe)

        assertEquals(4, chats.chats().first().single { it.id == "c-dept" }.unread)
        chats.markRead("c-dept")
        assertEquals(0, chats.chats().first().single { it.id == "c-dept" }.unread)
    }
}
