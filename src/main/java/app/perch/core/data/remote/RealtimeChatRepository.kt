/*
 * Combines a local chat store with a realtime socket client. Chat lists, messages, quick replies
 * and read marks go to the local store. Sent messages are written locally and then pushed over the
 * socket. Incoming socket events are fed back into the local store by one coroutine that is
 * started at construction. Typing state is tracked per chat through two maps of jobs: one clears a
 * remote "typing" flag after a timeout, and the other throttles outgoing typing events.
 */
package app.perch.core.data.remote

import app.perch.core.data.ChatRepository
import app.perch.core.data.MockChatRepository
import app.perch.core.model.Chat
import app.perch.core.model.ChatMessage
import app.perch.core.model.ChatWsEvent
import app.perch.core.model.QuickReply
import app.perch.core.network.RealtimeChatClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Гибрид local + realtime: использует [MockChatRepository] для состояния, но
 * проводит исходящие сообщения и печатание через [RealtimeChatClient], приходящие
 * events подаёт обратно в локальный репо через receiveExternal / setTypingExternal.
 */
class RealtimeChatRepository(
    private val client: RealtimeChatClient,
    private val scope: CoroutineScope,
    private val me: ChatIdentity = ChatIdentity(id = "u-maria", name = "Мария Орлова"),
    /** Минимум между двумя последовательными «печатаю» events, чтобы не хлестать сокет. */
    private val typingThrottleMs: Long = 2_000L,
    /** После последнего events перестаём показывать «печатает…» по таймеру. */
    private val typingClearMs: Long = 3_500L,
) : ChatRepository {

    /** Локальный репо, хранящий чаты и сообщения. */
    private val local: MockChatRepository = MockChatRepository(scope, false)

    /**
     * Keyed by chat id, this holds the pending job that switches the remote typing flag off; any
     * new message or typing event for that chat cancels and removes it.
     */
    private val typingClearJobs = mutableMapOf<String, Job>()
    /**
     * Keyed by chat id, this holds the last outgoing typing job; while that job is still active,
     * further typing sends for the chat are skipped.
     */
    private val typingSendJobs = mutableMapOf<String, Job>()

    init {
        client.start()
        scope.launch {
            client.events.collect { event ->
                when (event.type) {
                    "message" -> {
                        // Any clear timer still pending for this chat is cancelled before the
                        // message is stored, so it cannot fire afterwards.
                        typingClearJobs.remove(event.chatId)?.cancel()
                        local.receiveExternal(
                            event.chatId,
                            event.authorId,
                            event.authorName,
                            event.text,
                        )
                    }
                    "typing" -> {
                        // Each typing event restarts the timer: with events at 0 s and 2 s and
                        // 3500 ms, the flag clears at 5.5 s rather than 3.5 s. A typing=false
                        // event clears the flag at once and starts no timer.
                        typingClearJobs.remove(event.chatId)?.cancel()
                        local.setTypingExternal(event.chatId, event.typing)
                        if (event.typing) {
                            typingClearJobs[event.chatId] = launch {
                                delay(typingClearMs)
                                local.setTypingExternal(event.chatId, false)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun chats(): Flow<List<Chat>> = local.chats()

    override fun messages(chatId: String): Flow<List<ChatMessage>> = local.messages(chatId)

    override suspend fun send(chatId: String, text: String) {
        // Сначала локально, затем отправляем в сокет.
        local.send(chatId, text)
        // The socket send runs only after the local write, so if it throws, the message is already
        // stored locally and the exception still leaves this method.
        client.send(
            ChatWsEvent(
                type = "message",
                chatId = chatId,
                authorId = me.id,
                authorName = me.name,
                text = text,
            ),
        )
    }

    override suspend fun sendQuickReply(chatId: String, reply: QuickReply) =
        local.sendQuickReply(chatId, reply)

    override suspend fun markRead(chatId: String) = local.markRead(chatId)

    override fun onTyping(chatId: String) {
        val existing = typingSendJobs[chatId]
        // With the default 2000 ms and a quick send, calls at 0 s, 1 s and 2.5 s send typing
        // events at 0 s and 2.5 s only.
        if (existing?.isActive == true) return
        typingSendJobs[chatId] = scope.launch {
            client.send(
                ChatWsEvent(
                    type = "typing",
                    chatId = chatId,
                    authorId = me.id,
                    authorName = me.name,
                    typing = true,
                ),
            )
            // This delay keeps the job active after sending, which is what opens the throttle
            // window checked above.
            delay(typingThrottleMs)
        }
    }
}
