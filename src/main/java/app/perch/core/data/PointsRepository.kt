/*
 * Contract for streaming the points state and accruing titled point amounts.
 */
package app.perch.core.data

import app.perch.core.model.PointsState
import kotlinx.coroutines.flow.Flow

interface PointsRepository {
    fun points(): Flow<PointsState>

    suspend fun accrue(
        title: String,
        amount: Int,
    )

    /**
     * By default transactionId is ignored and each call accrues again, unless an implementation
     * overrides this method.
     */
    suspend fun accrueOnce(
        transactionId: String,
        title: String,
        amount: Int,
    ) {
        accrue(
            title = title,
            amount = amount,
        )
    }
}
