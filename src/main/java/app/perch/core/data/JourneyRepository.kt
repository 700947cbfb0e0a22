package app.perch.core.data

import app.perch.core.model.JourneyState
import kotlinx.coroutines.flow.Flow

/**
 * Pre-boarding journey progress.
 */
interface JourneyRepository {
    /**
     * Collect this to follow journey progress as steps are completed or reset.
     */
    fun state(): Flow<JourneyState>
    /**
     * Non-suspending read of the journey state, usable outside a coroutine.
     */
    fun currentState(): JourneyState

    /** Marks step [id] as done. */
    suspend fun completeStep(id: String)

    /** Resets the journey to its pre-boarding state. */
    suspend fun resetToPreboarding()
}

/**
 * Private to this file, so no other file can reference this key.
 */
private const val JourneyKey = "journey.progress"
