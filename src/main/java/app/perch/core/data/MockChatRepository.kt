/*
 * Keeps an in-memory chat store that imitates live conversation partners. It holds two
 * MutableStateFlows: the chat list (preview, time label, unread count, typing flag) and a map from
 * chat id to that chat's messages. Every change goes through update, so collectors of chats() and
 * messages() receive fresh snapshots. Sending adds your message first, then gives an immediate
 * canned reply in Bot and Hotline chats, or starts a coroutine for a delayed typing-then-reply in
 * Direct and Group chats. Opening c-dept or c-ksenia plays a one-time scripted message.
 */
package app.perch.core.data

import app.perch.core.model.Chat
import app.perch.core.model.ChatKind
import app.perch.core.model.ChatMessage
import app.perch.core.model.QuickReply

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Сид-демо мессенджера. ИМИТИРУЕТ ЖИВОЙ ЧАТ: читает отправленное, печатает,
 * задерживается и отвечает — как реальные собеседницы/бот/горячая линия.
 *
 * Поведение по чату:
 * • «Отдел маркетинга» (c-dept): через паузу после открытия приходит коллега.
 * • «Ксения Волкова» (c-ksenia): после открытия — печать и ответ.
 * • «Горячая линия» (c-hotline): на каждое твоё обращение возвращает номер.
 * • «Ассистент онбординга» (c-bot): бот с кнопками быстрых ответов,
 *   на часть ответов возвращает ChatMessage с карточкой действия.
 */
class MockChatRepository(
    private val scope: CoroutineScope,
    private val simulateReplies: Boolean = true,
) : ChatRepository {

    private val chats = MutableStateFlow(seedChats())
    private val messages = MutableStateFlow(seedMessages())
    /**
     * Chat ids whose open script has already been handled, so onOpen acts at most once per chat
     * for this instance; it is a plain set with no locking.
     */
    private val openedLive = mutableSetOf<String>()

    override fun chats(): Flow<List<Chat>> = chats
    /**
     * A chat id with no entry in the map yields an empty list, not null, so the UI needs no null
     * case.
     */
    override fun messages(chatId: String): Flow<List<ChatMessage>> =
        messages.map { it[chatId] ?: emptyList() }

    // ── Открытие чата = «собеседник онлайн» ───────────────────────────────
    override fun onOpen(chatId: String) {
        if (!simulateReplies) return
        // Set.add returns false for an id already present, which blocks a repeated open. The id is
        // recorded even when the lookup on the next line then finds no such chat.
        if (!openedLive.add(chatId)) return
        val chat = chats.value.firstOrNull { it.id == chatId } ?: return
        // Only these two ids have a script; opening any other known chat changes nothing else.
        when (chat.id) {
            "c-dept" -> scope.launch {
                delay(1500)
                appendOther(chatId, "u-irina", "Ирина Соколова", "Подтверждаю, буду на собрании 👌")
            }
            "c-ksenia" -> scope.launch {
                // The typing flag shows during the delay; appendOther clears it when the message
                // lands.
                setTyping(chatId, true); delay(1600)
                appendOther(chatId, "u-ksenia", "Ксения Волкова", "И ещё: перенесла дедлайн на пятницу, так спокойнее")
            }
        }
    }

    // ── Отправка текста: ответ бота/горячей линии, в личном/групповом — ответ человека ────
    override suspend fun send(chatId: String, text: String) {
        // Your message is added before the reply, so the reply sorts after it and its id is built
        // from the larger message count.
        appendMine(chatId, text)
        respondIfBot(chatId, text)
        // Runs for every send, but it returns early unless the chat is Direct or Group, so Bot and
        // Hotline chats never get a human reply.
        scheduleHumanReply(chatId)
    }

    // ── Тап по быстрому ответу: подпись кнопки уходит как сообщение + бот отвечает
    override suspend fun sendQuickReply(chatId: String, reply: QuickReply) {
        appendMine(chatId, reply.label)
        // Only the bot path runs here; a quick reply never schedules a human answer.
        respondIfBot(chatId, reply.payload)     // ответ бота выбирается по payload
    }

    override suspend fun markRead(chatId: String) {
        // Resets only the unread count; messages are untouched.
        chats.update { list -> list.map { if (it.id == chatId) it.copy(unread = 0) else it } }
    }

    // ── Ядро имитации ──────────────────────────────────────────────────────
    private fun appendMine(chatId: String, text: String) {
        // The id joins the text hash with the chat's current message count, e.g. "m-<hash>-2" when
        // two messages exist, so sending the same text twice gives different ids.
        pushMessage(
            chatId,
            ChatMessage("m-${text.hashCode()}-${messages.value[chatId]?.size ?: 0}", chatId,
                "u-me", "Вы", text, "сейчас", fromMe = true),
        )
        setLast(chatId, "Вы: $text")
    }

    /** Бот-чат и горячая линия — синхронный ответ бота. */
    private fun respondIfBot(chatId: String, payload: String) {
        val chat = chats.value.firstOrNull { it.id == chatId } ?: return
        // Direct and Group chats get no reply from this path.
        if (chat.kind != ChatKind.Bot && chat.kind != ChatKind.Hotline) return
        val reply = botReply(chatId, payload) ?: return
        pushMessage(chatId, reply)
        // The preview keeps only the first 48 characters of the reply.
        setLast(chatId, reply.text.take(48))
    }

    private fun botReply(chatId: String, payload: String): ChatMessage? {
        val id = "b-${payload.hashCode()}-${messages.value[chatId]?.size ?: 0}"
        // Free text from send matches neither payload and falls to else. In c-hotline this gives a
        // support message with a random ticket number from 100 to 999 inclusive.
        return when (payload) {
            // Подтвердил получение СИЗ → поздравляем и ведём сразу на инструктаж-действие!
            "onboarding_got_ppe" -> ChatMessage(id, chatId, "bot", "Ассистент",
                "Отлично! Первый шаг онбординга выполнен ✅ Дальше — вводный инструктаж по охране труда, 20 минут.",
                "сейчас", actionLabel = "Начать инструктаж", actionRoute = "learning")
            "onboarding_later" -> ChatMessage(id, chatId, "bot", "Ассистент",
                "Хорошо, напомню чуть позже. Если что — я всегда на связи 👋", "сейчас")
            else -> ChatMessage(id, chatId, "bot", "Ассистент",
                "Приняла ваш вопрос — коллега из поддержки ответит в течение часа. Обращение №${(100..999).random()} создано.",
                "сейчас")
        }
    }

    /** Входящее от собеседника — управляется извне. */
    fun receiveExternal(chatId: String, authorId: String, authorName: String, text: String) =
        appendOther(chatId, authorId, authorName, text)

    /**
     * Lets outside code set the typing indicator without adding a message.
     */
    fun setTypingExternal(chatId: String, typing: Boolean) = setTyping(chatId, typing)

    /** Ответ человека в личном или групповом чате: пауза, печать, ответ. */
    private fun scheduleHumanReply(chatId: String) {
        if (!simulateReplies) return
        val chat = chats.value.firstOrNull { it.id == chatId } ?: return
        if (chat.kind != ChatKind.Direct && chat.kind != ChatKind.Group) return
        // The coroutine uses the chat snapshot read above; it sleeps 600 ms, shows typing, then
        // sleeps 1400 ms more before replying.
        scope.launch {
            delay(600)
            setTyping(chatId, true)
            delay(1400)                      // печатает
            // c-ksenia replies as its own contact; every other Direct or Group chat replies as
            // u-anna.
            val (authorId, authorName) = if (chat.id == "c-ksenia") "u-ksenia" to "Ксения Волкова"
            else "u-anna" to "Анна Лебедева"
            appendOther(chatId, authorId, authorName, "Поняла, спасибо! 🙌")
        }
    }

    /**
     * Shared by scripted, scheduled and external messages. Ids use the "o-" prefix, built the same
     * way as in appendMine.
     */
    private fun appendOther(chatId: String, authorId: String, authorName: String, text: String) {
        pushMessage(
            chatId,
            ChatMessage("o-${text.hashCode()}-${messages.value[chatId]?.size ?: 0}", chatId,
                authorId, authorName, text, "сейчас", fromMe = false),
        )
        setLast(chatId, "$authorName: $text")
        setTyping(chatId, false)
    }

    private fun setTyping(chatId: String, typing: Boolean) {
        chats.update { list -> list.map { if (it.id == chatId) it.copy(typing = typing) else it } }
    }

    private fun pushMessage(chatId: String, message: ChatMessage) {
        // Builds a new map in which this chat's list has the message appended; a chat with no
        // entry gets a one-message list.
        messages.update { map -> map + (chatId to ((map[chatId] ?: emptyList()) + message)) }
    }

    private fun setLast(chatId: String, preview: String) {
        // Besides the preview, this sets the time label to "сейчас" and clears typing for the
        // matching chat; the unread count is left as it was.
        chats.update { list ->
            list.map { if (it.id == chatId) it.copy(lastMessage = preview, timeLabel = "сейчас", typing = false) else it }
        }
    }

    // ── Seed-данные ────────────────────────────────────────────────────────
    private fun seedChats(): List<Chat> = listOf(
        Chat(id = "c-bot", title = "Ассистент онбординга", kind = ChatKind.Bot,
            subtitle = "бот · онлайн", lastMessage = "Ты уже получил форму и СИЗ?", timeLabel = "10:02",
            unread = 1),
        Chat(id = "c-dept", title = "Отдел маркетинга", kind = ChatKind.Group,
            subtitle = "8 участников", lastMessage = "Анна: собрание в 15:00 в переговорке",
            timeLabel = "9:34", unread = 4, typing = true, membersLabel = "8 участников"),
        Chat(id = "c-ksenia", title = "Ксения Волкова", kind = ChatKind.Direct,
            lastMessage = "Отправила правки по макету", timeLabel = "9:12"),
        Chat(id = "c-hotline", title = "Горячая линия", kind = ChatKind.Hotline,
            subtitle = "бот", lastMessage = "Обращение №482 закрыто", timeLabel = "вчера",
            muted = true),
    )

    /**
     * The payloads on b2's quick replies are the two strings that botReply matches, so each button
     * produces its own specific answer.
     */
    private fun seedMessages(): Map<String, List<ChatMessage>> = mapOf(
        "c-bot" to listOf(
            ChatMessage("b1", "c-bot", "bot", "Ассистент",
                "Доброе утро! Сегодня ваш первый день. Ждём к 9:00 в офисе на Правды 8 👋", "09:00"),
            ChatMessage("b2", "c-bot", "bot", "Ассистент",
                "На ресепшене вам выдадут пропуск и бейдж. Уже получили?", "09:00",
                quickReplies = listOf(
                    QuickReply("Да, получил", "onboarding_got_ppe"),
                    QuickReply("Нет, напомните позже", "onboarding_later"),
                )),
        ),
        "c-dept" to listOf(
            ChatMessage("d1", "c-dept", "u-anna", "Анна Лебедева", "Всем привет! Собрание в 15:00 в переговорке «Байкал».", "9:30"),
            ChatMessage("d2", "c-dept", "u-pavel", "Павел Громов", "Буду 👌", "9:32"),
        ),
        "c-ksenia" to listOf(
            ChatMessage("k1", "c-ksenia", "u-ksenia", "Ксения Волкова", "Отправила правки по макету, гляньте на досуге", "9:12"),
        ),
        "c-hotline" to listOf(
            ChatMessage("h1", "c-hotline", "bot", "Горячая линия", "Здравствуйте! Опишите вопрос — передам в нужную службу.", "вчера"),
        ),
    )
}
