/*
 * Contract for asking the assistant a question and streaming digest replies.
 */
package app.perch.core.data

import app.perch.core.model.AssistantReply
import kotlinx.coroutines.flow.Flow

interface AssistantRepository {
    suspend fun ask(question: String): AssistantReply
    fun digest(): Flow<AssistantReply>
}
