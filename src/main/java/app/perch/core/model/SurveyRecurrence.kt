package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * How often a survey recurs. `None` = one-shot.
 */
@Serializable
enum class SurveyRecurrence {
    /**
     * Changing a SerialName string breaks reading values stored under the old one.
     */
    @SerialName("none") None,
    @SerialName("weekly") Weekly,
    @SerialName("monthly") Monthly,
}
