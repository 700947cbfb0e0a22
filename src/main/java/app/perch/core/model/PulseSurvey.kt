package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * A one-tap pulse survey question with its answer [options].
 *
 * [occurrenceId] defaults to "single" and [schedule] defaults to null; both may be omitted
 * when deserializing.
 */
@Serializable
data class PulseSurvey(
    val id: String,
    val question: String,
    val subtitle: String,
    val options: List<String>,
    val occurrenceId: String = "single",
    val schedule: PulseSchedule? = null,
)
