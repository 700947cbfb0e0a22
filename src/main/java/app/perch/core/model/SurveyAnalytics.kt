/*
 * Serializable analytics for one survey; the optional eNPS, trend, question and funnel fields
 * default to empty values, and a completion rate is derived from the counts.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyAnalytics(
    val surveyId: String,
    val title: String,
    val respondents: Int,
    val completed: Int,
    val avgTimeSeconds: Int,
    val eNps: ENpsScore? = null,
    val pulseTrend: List<TrendPoint> = emptyList(),
    val questions: List<QuestionResult> = emptyList(),
    val privacySuppressed: Boolean = false,
    val privacyThreshold: Int = 5,
    val funnel: SurveyFunnel = SurveyFunnel(),
) {
    /**
     * Gives 0.0 when there are no respondents, so it never divides by zero; for example, 30
     * completed out of 40 respondents gives 0.75.
     */
    val completionRate: Double get() = if (respondents == 0) 0.0 else completed.toDouble() / respondents.toDouble()
}
