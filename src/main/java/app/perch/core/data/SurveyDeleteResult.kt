package app.perch.core.data

/** Outcome of [ManagedSurveyRepository.deleteSurvey]. */
sealed interface SurveyDeleteResult {
    /** No survey has the given id. */
    data object NotFound : SurveyDeleteResult

    /** The stored version differs from the expected one; [currentVersion] is the stored version. */
    data class VersionConflict(val currentVersion: Int) : SurveyDeleteResult

    /** Only a draft without attempts may be deleted. */
    data object Blocked : SurveyDeleteResult

    /** The survey was removed. */
    data object Deleted : SurveyDeleteResult
}
