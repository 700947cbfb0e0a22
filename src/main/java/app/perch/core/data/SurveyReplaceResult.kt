package app.perch.core.data

import app.perch.core.model.Survey

/** Outcome of [ManagedSurveyRepository.replaceSurvey]. */
sealed interface SurveyReplaceResult {
    /** No survey has the given id. */
    data object NotFound : SurveyReplaceResult

    /** The stored version differs from the expected one; [currentVersion] is the stored version. */
    data class VersionConflict(val currentVersion: Int) : SurveyReplaceResult

    /** Attempts exist, so the survey definition can no longer change. */
    data object DefinitionLocked : SurveyReplaceResult

    /** The survey was replaced: [previous] is the stored survey before, [current] the one stored now. */
    data class Updated(val previous: Survey, val current: Survey) : SurveyReplaceResult
}
