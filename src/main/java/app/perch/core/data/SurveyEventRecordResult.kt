package app.perch.core.data

/** Outcome of [ManagedSurveyRepository.recordEvent]. */
sealed interface SurveyEventRecordResult {
    /** The event was stored. */
    data object Accepted : SurveyEventRecordResult

    /** An event with the same id is already stored; nothing changed. */
    data object Duplicate : SurveyEventRecordResult

    /** The session or survey reached its hourly event limit; the event was dropped. */
    data object RateLimited : SurveyEventRecordResult

    /** No survey has the given id. */
    data object NotFound : SurveyEventRecordResult
}
