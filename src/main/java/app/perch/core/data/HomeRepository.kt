package app.perch.core.data

import app.perch.core.model.HomeSnapshot
import app.perch.core.model.PulseSurvey
import kotlinx.coroutines.flow.Flow

interface HomeRepository {
    fun home(): Flow<HomeSnapshot>
    /**
     * occurrenceId defaults to null, so callers may answer without naming an occurrence.
     */
    suspend fun answerPulse(
        surveyId: String,
        optionIndex: Int,
        occurrenceId: String? = null,
    )
    fun setPulse(pulse: PulseSurvey)
}
