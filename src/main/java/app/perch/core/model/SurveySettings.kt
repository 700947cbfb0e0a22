/*
 * Carries a survey's response, display and scheduling options as one immutable value that
 * kotlinx.serialization can encode and decode.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields missing from input take these defaults: one response, progress shown, one question per
 * page, no schedule, and recurrence None in UTC.
 */
@Serializable
data class SurveySettings(
    val oneResponse: Boolean = true,
    val showProgress: Boolean = true,
    val savePartial: Boolean = false,
    val collectDevice: Boolean = false,
    val randomizeQuestions: Boolean = false,
    val onePerPage: Boolean = true,
    val startAt: String? = null,
    val closeAt: String? = null,
    val timeLimitMinutes: Int? = null,
    val recurrence: SurveyRecurrence = SurveyRecurrence.None,
    val recurrenceTimeZone: String = "UTC",
    val recurrenceEndAt: String? = null,
)
