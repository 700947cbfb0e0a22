/*
 * Serializable visual settings: two colour strings that default to hex codes, plus radius and
 * progress-style choices, each defaulting when absent from input.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyTheme(
    val accent: String = "#0F5A05",
    val background: String = "#FCFDF9",
    val radius: SurveyRadius = SurveyRadius.Soft,
    val progress: SurveyProgressStyle = SurveyProgressStyle.Steps
)
