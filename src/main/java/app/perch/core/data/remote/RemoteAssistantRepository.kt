package app.perch.core.data.remote

import app.perch.core.data.AssistantRepository
import app.perch.core.model.AssistantReply
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.flow.Flow

/**
 * HTTP-обёртка над AssistantRepository. Дайджест оставляем локальным, а `ask` уходит
 * на сервер. При ошибке запроса фолбэкимся на локальную реализацию.
 */
class RemoteAssistantRepository(
    private val api: RemotePerchApi,
    private val fallback: AssistantRepository,
) : AssistantRepository {

    override fun digest(): Flow<AssistantReply> = fallback.digest()

    /**
     * Any remote failure falls back to the local answer, so ask throws only if the fallback does.
     */
    override suspend fun ask(question: String): AssistantReply =
        runCatching { api.askAssistant(question) }
            .onFailure { log.w { "assistant ask remote failed, fallback to local: ${it.message}" } }
            .getOrElse { fallback.ask(question) }
}
