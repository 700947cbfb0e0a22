package app.perch.core.data

import app.perch.core.model.OffboardingState
import kotlinx.coroutines.flow.Flow

/** Data seam for the exit workflow (checklist steps + exit survey). */
interface OffboardingRepository {
    fun state(): Flow<OffboardingState>
    /**
     * Neither mutator returns a result; callers observe changes through state().
     */
    suspend fun toggleStep(id: String)
    suspend fun submitExitSurvey()
}
