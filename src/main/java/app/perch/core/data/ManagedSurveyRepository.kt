package app.perch.core.data

import app.perch.core.model.Survey
import app.perch.core.model.SurveyAttempt
import app.perch.core.model.SurveyEvent
import app.perch.core.model.SurveyEventType
import kotlinx.coroutines.flow.Flow

/**
 * The admin surface of the survey engine, layered over [SurveyRepository].
 */
interface ManagedSurveyRepository : SurveyRepository {
    /** All surveys. */
    fun allSurveys(): Flow<List<Survey>>

    /**
     * Creation takes no version guard; the outcome comes back as a SurveyCreateResult.
     */
    suspend fun createSurvey(survey: Survey): SurveyCreateResult

    /** Replace a whole survey, guarded by [expectedVersion]. */
    suspend fun replaceSurvey(
        id: String,
        expectedVersion: Int,
        candidate: Survey,
    ): SurveyReplaceResult

    /**
     * Deletion is guarded by expectedVersion, like replaceSurvey; check the returned
     * SurveyDeleteResult for the outcome.
     */
    suspend fun deleteSurvey(
        id: String,
        expectedVersion: Int,
    ): SurveyDeleteResult

    /** Record one funnel event for a survey. */
    suspend fun recordEvent(
        surveyId: String,
        eventId: String,
        sessionDigest: String,
        type: SurveyEventType,
        attemptId: String? = null,
        questionId: String? = null,
    ): SurveyEventRecordResult

    /**
     * Per-survey streams of attempts and funnel events for admin views.
     */
    fun attempts(surveyId: String): Flow<List<SurveyAttempt>>

    fun events(surveyId: String): Flow<List<SurveyEvent>>
}
