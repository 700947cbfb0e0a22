package app.perch.core.data.remote

/**
 * Thrown when a survey submission is rejected with the given status.
 */
class SurveySubmissionRejectedException(status: String) :
    IllegalStateException("Survey submission rejected: $status")
