/*
 * Contract that streams HR state and suspends to submit a kind-tagged request with detail.
 */
package app.perch.core.data

import app.perch.core.model.HrRequestKind
import app.perch.core.model.HrState
import kotlinx.coroutines.flow.Flow

interface HrRepository {
    fun state(): Flow<HrState>
    suspend fun submit(kind: HrRequestKind, detail: String)
}
