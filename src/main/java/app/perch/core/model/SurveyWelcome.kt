/*
 * Holds survey intro text; fields missing from serialized input take these defaults.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyWelcome(
    val eyebrow: String? = "ОПРОС",
    val title: String = "",
    val description: String? = "",
    val buttonLabel: String = "Начать",
)
