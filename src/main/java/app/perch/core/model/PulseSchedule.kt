/*
 * Serializable holder of optional start, close and recurrence-end times, plus a recurrence rule
 * whose time zone defaults to UTC.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization decoding accepts input that omits any of
 * them.
 */
@Serializable
data class PulseSchedule(
    val startAt: String? = null,
    val closeAt: String? = null,
    val recurrence: SurveyRecurrence = SurveyRecurrence.None,
    val recurrenceTimeZone: String = "UTC",
    val recurrenceEndAt: String? = null,
)
