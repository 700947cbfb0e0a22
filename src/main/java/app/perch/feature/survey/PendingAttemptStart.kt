/*
 * Groups the values for starting a survey attempt; occurrenceId may be null.
 */
package app.perch.feature.survey

import app.perch.core.model.SurveyIdentityMode

internal data class PendingAttemptStart(
    val attemptId: String,
    val identityMode: SurveyIdentityMode,
    val surveyVersion: Int,
    val occurrenceId: String?
)
