package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Request body for generating a survey through AI.
 */
@Serializable
data class AiGenerateSurveyRequest(
    val prompt: String,
    /** Optional scenario key. */
    val scenario: String? = null,
    /** Optional audience hint. */
    val audience: String? = null,
    /** Optional team size hint. */
    val teamSize: Int? = null,
    /** Optional identity mode. */
    val identityMode: SurveyIdentityMode? = null,
    /** Optional identity mode preference. */
    val anonymity: SurveyIdentityMode? = null,
    /** Optional modifiers. */
    val modifiers: List<String> = emptyList(),
)
