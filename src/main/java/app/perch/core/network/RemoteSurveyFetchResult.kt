package app.perch.core.network

import app.perch.core.model.Survey

/**
 * Typed result of asking the backend for a survey by id: [Found] with the
 * survey, or [NotFound] when the backend has no such survey.
 */
sealed interface RemoteSurveyFetchResult {
    /** The backend has no survey with the requested id. */
    data object NotFound : RemoteSurveyFetchResult
    /**
     * Equality and hashing come from the data class, so two results holding equal surveys compare
     * equal.
     */
    data class Found(val survey: Survey) : RemoteSurveyFetchResult
}
