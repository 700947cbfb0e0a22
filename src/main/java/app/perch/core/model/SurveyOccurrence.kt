package app.perch.core.model

import kotlinx.serialization.Serializable

/** An occurrence of a survey with optional start and close times. */
@Serializable
data class SurveyOccurrence(
    val id: String,
    /** When the occurrence starts, or `null` if unset. */
    val startAt: String? = null,
    /** When the occurrence closes, or `null` if unset. */
    val closeAt: String? = null,
)
