/*
 * Contract for sending point-valued recognitions to a named recipient, with a budget stream and a
 * monthly budget value.
 */
package app.perch.core.data

import kotlinx.coroutines.flow.Flow

interface RecognitionRepository {
    fun budget(): Flow<Int>
    val monthlyBudget: Int

    suspend fun send(
        recipientName: String,
        value: String,
        text: String,
        points: Int,
    )
}
