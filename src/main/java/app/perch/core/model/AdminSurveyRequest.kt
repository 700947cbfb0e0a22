/*
 * Holds a survey definition as one serializable value, where only the title is required and every
 * other field falls back to a default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, any field missing from the input takes the default shown. A payload with only a
 * title becomes an anonymous, active survey with zero reward points, schema version 2 and no
 * questions.
 */
@Serializable
data class AdminSurveyRequest(
    val title: String,
    val description: String? = null,
    val anonymous: Boolean = true,
    val rewardPoints: Int = 0,
    val status: SurveyStatus = SurveyStatus.Active,
    val questions: List<AdminSurveyQuestionRequest> = emptyList(),
    val schemaVersion: Int = 2,
    val identityMode: SurveyIdentityMode? = null,
    val estimatedMinutes: Int = 3,
    val language: String = "ru",
    val audienceId: String? = null,
    val audience: Audience = Audience(),
    val welcome: SurveyWelcome = SurveyWelcome(),
    val thankYou: SurveyThankYou = SurveyThankYou(),
    val theme: SurveyTheme = SurveyTheme(),
    val settings: SurveySettings = SurveySettings(),
    val logicRules: List<SurveyLogicRule> = emptyList(),
    val expectedVersion: Int? = null,
)
