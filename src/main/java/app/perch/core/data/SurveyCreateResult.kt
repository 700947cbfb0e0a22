package app.perch.core.data

import app.perch.core.model.Survey

/** Outcome of [ManagedSurveyRepository.createSurvey]. */
sealed interface SurveyCreateResult {
    /** The survey was stored as given. */
    data class Created(val survey: Survey) : SurveyCreateResult

    /** A survey with the same id already exists; it is returned unchanged. */
    data class AlreadyExists(val existing: Survey) : SurveyCreateResult
}
