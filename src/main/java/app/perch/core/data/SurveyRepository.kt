package app.perch.core.data

import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyEventRequest
import app.perch.core.model.SurveyIdentityMode
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import kotlinx.coroutines.flow.Flow

/**
 * Implementations must provide survey and the basic submit. The other members have defaults.
 */
interface SurveyRepository {
    /** Опрос по идентификатору, потоком. */
    fun survey(id: String): Flow<Survey?>

    /** Отправить ответы. */
    suspend fun submit(
        surveyId: String,
        answers: List<SurveyAnswer>,
        submissionId: String? = null,
        durationSeconds: Int? = null,
    )

    /**
     * The default throws, so attempts fail unless an implementation overrides this.
     */
    suspend fun start(
        surveyId: String,
        attemptId: String,
        respondentKey: String? = null,
        deviceId: String? = null,
        identityMode: SurveyIdentityMode? = null,
        surveyVersion: Int? = null,
        occurrenceId: String? = null,
    ): SurveyAttemptResponse = throw UnsupportedOperationException("Survey attempts are not supported")

    /**
     * The default throws, so partial saves fail unless an implementation overrides this.
     */
    suspend fun savePartial(
        surveyId: String,
        attemptId: String,
        answers: List<SurveyAnswer>,
        respondentKey: String? = null,
        deviceId: String? = null,
        identityMode: SurveyIdentityMode? = null,
        surveyVersion: Int? = null,
        durationSeconds: Int? = null,
        saveSequence: Long? = null,
        occurrenceId: String? = null,
    ): SurveyAttemptResponse = throw UnsupportedOperationException("Partial survey attempts are not supported")

    /**
     * The default does nothing, so events are dropped unless overridden.
     */
    suspend fun recordEvent(surveyId: String, request: SurveyEventRequest) = Unit

    suspend fun submit(surveyId: String, request: SurveySubmitRequest): SurveySubmissionResponse {
        // Only answers, submissionId and durationSeconds are passed on. The other request fields
        // are only echoed back below.
        submit(
            surveyId = surveyId,
            answers = request.answers,
            submissionId = request.submissionId,
            durationSeconds = request.durationSeconds,
        )
        // Fallbacks: attemptId becomes submissionId, then surveyId. The version becomes 1 and the
        // occurrence becomes "single".
        return SurveySubmissionResponse(
            status = "submitted",
            attemptId = request.attemptId ?: request.submissionId ?: surveyId,
            surveyVersion = request.surveyVersion ?: 1,
            occurrenceId = request.occurrenceId ?: "single",
        )
    }
}
