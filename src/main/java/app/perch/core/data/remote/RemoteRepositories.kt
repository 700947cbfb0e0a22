package app.perch.core.data.remote

import app.perch.core.model.StatusResponse
import co.touchlab.kermit.Logger

// Device-backed remote implementations of the core data contracts.
//
// Survey completion: the submission must be accepted ("submitted" or "duplicate") before
// `afterAccepted` runs.

internal val log = Logger.withTag("RemoteRepo")
/**
 * "duplicate" counts as accepted, so resubmitting an already-recorded survey still completes.
 */
internal val acceptedSurveySubmissionStatuses = setOf("submitted", "duplicate")

internal suspend fun completeRemoteSurveySubmission(
    submit: suspend () -> StatusResponse,
    afterAccepted: suspend () -> Unit,
) {
    val response = submit()
    if (response.status !in acceptedSurveySubmissionStatuses) {
        // A non-accepted status fails the whole action; `afterAccepted` never runs.
        log.w { "survey submit rejected: ${response.status}" }
        throw SurveySubmissionRejectedException(response.status)
    }
    // This runs only after an accepted status. If submit() throws, it is skipped as well.
    afterAccepted()
}
