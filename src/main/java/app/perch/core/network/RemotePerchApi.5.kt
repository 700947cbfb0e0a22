package app.perch.core.network

import app.perch.core.model.StatusResponse
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyAttemptSaveRequest
import app.perch.core.model.SurveyAttemptStartRequest
import app.perch.core.model.SurveySubmitRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Every call suspends until the response is decoded into its return type; nothing here catches
 * client or decoding errors, so they reach the caller.
 */
class RemotePerchApi(private val client: HttpClient) {

    // A null request is sent as an empty (NullBody) payload.
    suspend fun startSurvey(id: String, request: SurveyAttemptStartRequest?): SurveyAttemptResponse =
        client.post(url("/surveys/$id/attempts")) {
            // The JSON content type tells the client how to encode the body.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    // A null request is sent as an empty (NullBody) payload.
    suspend fun saveSurveyAttempt(id: String, attemptId: String, request: SurveyAttemptSaveRequest?): SurveyAttemptResponse =
        client.put(url("/surveys/$id/attempts/$attemptId")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    /**
     * Null submissionId and durationSeconds go into the request exactly as given; this method adds
     * no defaults.
     */
    suspend fun submitSurvey(
        id: String,
        answers: List<SurveyAnswer>,
        submissionId: String?,
        durationSeconds: Int?,
    ): StatusResponse =
        client.post(url("/surveys/$id/answers")) {
            contentType(ContentType.Application.Json)
            setBody(
                SurveySubmitRequest(
                    answers = answers,
                    submissionId = submissionId,
                    durationSeconds = durationSeconds,
                )
            )
        }.body()

}
