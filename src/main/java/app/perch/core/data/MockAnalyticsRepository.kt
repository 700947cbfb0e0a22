/*
 * Serves fixed demo analytics for one survey: a private list, seeded at construction, holds a
 * single SurveyAnalytics built from literal counts, and lookups scan it by survey id. Nothing
 * writes to the list afterwards, so every query sees the same data.
 */
package app.perch.core.data

import app.perch.core.model.DistributionBar
import app.perch.core.model.ENpsScore
import app.perch.core.model.QuestionResult
import app.perch.core.model.QuestionType
import app.perch.core.model.SurveyAnalytics
import app.perch.core.model.TrendPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** Pre-seeded analytics for the single "Pulse" survey; other ids yield null. */
class MockAnalyticsRepository : AnalyticsRepository {
    private val analytics: MutableStateFlow<List<SurveyAnalytics>> = MutableStateFlow(listOf(pulseAnalytics()))

    /**
     * Wraps the lookup result in a new flow on each call; an unknown id gives a flow holding null.
     */
    override fun surveyAnalytics(surveyId: String): Flow<SurveyAnalytics?> = MutableStateFlow(seeded(surveyId))

    fun seeded(surveyId: String): SurveyAnalytics? = analytics.value.firstOrNull { it.surveyId == surveyId }

    private fun pulseAnalytics(): SurveyAnalytics {
        val mood = QuestionResult(
            questionId = "q-mood",
            title = "Как прошла ваша неделя?",
            type = QuestionType.SingleChoice,
            distribution = bars("😞 Тяжело" to 24, "😐 Так себе" to 78, "🙂 Хорошо" to 164, "🤩 Отлично" to 76),
        )
        // Fractions are written as counts over 342 with explicit colour strings, so bars() is not
        // used here; 70 + 104 + 168 = 342.
        val enps = QuestionResult(
            questionId = "q-enps",
            title = "Порекомендуете компанию как место работы?",
            type = QuestionType.Nps,
            distribution = listOf(
                DistributionBar("Критики 0–6", 70.0 / 342, 70, "#E86A5C"),
                DistributionBar("Пассивы 7–8", 104.0 / 342, 104, "#F2B441"),
                DistributionBar("Промоутеры 9–10", 168.0 / 342, 168, "#4E9A2F"),
            ),
        )
        val open = QuestionResult(
            questionId = "q-free",
            title = "Свободный ответ",
            type = QuestionType.Text,
            textSamples = listOf("Больше практических тренингов по новому оборудованию."),
        )
        // The mood and eNPS breakdowns each sum to 342, matching completed, while respondents is
        // 480.
        return SurveyAnalytics(
            surveyId = "pulse-week",
            title = "Пульс недели",
            respondents = 480,
            completed = 342,
            avgTimeSeconds = 47,
            eNps = ENpsScore(28, promoters = 168, passives = 104, detractors = 70, total = 342),
            pulseTrend = listOf(
                TrendPoint("нед. 22", 18.0),
                TrendPoint("нед. 23", 21.0),
                TrendPoint("нед. 24", 19.0),
                TrendPoint("нед. 25", 25.0),
                TrendPoint("нед. 26", 24.0),
                TrendPoint("нед. 27", 28.0),
            ),
            questions = listOf(mood, enps, open),
        )
    }

    private fun bars(vararg pairs: Pair<String, Int>): List<DistributionBar> {
        // coerceAtLeast(1) keeps the divisor non-zero when no pairs are passed or all counts are
        // zero, and each fraction is then 0.0; for the mood bars the total is 342, so a count of
        // 164 gives about 0.48.
        val total = pairs.sumOf { it.second }.coerceAtLeast(1)
        return pairs.map { (label, count) ->
            DistributionBar(label, count.toDouble() / total, count)
        }
    }
}
