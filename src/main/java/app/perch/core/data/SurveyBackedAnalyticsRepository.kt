package app.perch.core.data

import app.perch.core.model.DistributionBar
import app.perch.core.model.ENpsScore
import app.perch.core.model.QuestionResult
import app.perch.core.model.QuestionType
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnalytics
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttempt
import app.perch.core.model.SurveyEvent
import app.perch.core.model.SurveyIdentityMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Builds dashboard analytics from stored attempts/events. Surveys that aren't configured fall back to
 * the seeded mock numbers; configured surveys without attempts or events read zero, and once data
 * exists, every chart and KPI tracks it.
 *
 * Privacy. For an `Anonymous` survey nothing is shown about a single respondent and small
 * groups are suppressed: if fewer than 5 completed attempts exist, averages and per-question
 * breakdowns are hidden.
 */
class SurveyBackedAnalyticsRepository(
    private val surveys: ManagedSurveyRepository,
    private val seed: MockAnalyticsRepository = MockAnalyticsRepository(),
) : AnalyticsRepository {

    /**
     * combine emits only after all three flows have emitted once, then again on any change.
     */
    override fun surveyAnalytics(surveyId: String): Flow<SurveyAnalytics?> =
        combine(surveys.survey(surveyId), surveys.attempts(surveyId), surveys.events(surveyId)) { surveyDto, attempts, events ->
            when {
                // No configured survey → fall back to seeded mock numbers (keyed by id).
                surveyDto == null -> seed.seeded(surveyId)
                // Configured but nobody has responded yet → dashboard reads zero, not fake data.
                attempts.isEmpty() && events.isEmpty() -> empty(surveyDto)
                else -> aggregate(surveyDto, attempts, events)
            }
        }

    // ---- empty state ----
    private fun empty(survey: Survey): SurveyAnalytics = SurveyAnalytics(
        surveyId = survey.id,
        title = survey.title,
        respondents = 0,
        completed = 0,
        avgTimeSeconds = 0,
        questions = survey.questions.map {
            // With no answers, every question carries no bars and no texts.
            QuestionResult(it.id, it.title, it.type)
        },
    )

    // ---- real dashboard ----
    private fun aggregate(
        survey: Survey,
        attempts: List<SurveyAttempt>,
        events: List<SurveyEvent>,
    ): SurveyAnalytics {
        // Question results, eNPS and duration use only completed attempts, while responses and the
        // funnel's started count use all attempts.
        val completed = attempts.filter { it.completed }
        // Anonymity: suppress breakdowns and averages when the dataset is too small to
        // guarantee a respondent can't be singled out. Scoped to Anonymous surveys so Partial and
        // Public surveys keep their full stats.
        val suppressed = survey.effectiveIdentityMode == SurveyIdentityMode.Anonymous &&
            completed.size < SURVEY_PRIVACY_THRESHOLD
        // This is one answer list per completed attempt. answersFor takes at most one answer per
        // attempt, so a question's answers never outnumber the completed attempts.
        val answersByQuestion = completed.map { it.answers }

        val questions = survey.questions.map { question ->
            val answers = answersFor(answersByQuestion, question.id)
            // In an Anonymous survey a question with fewer than 5 answers is suppressed on its own,
            // even when the survey as a whole has enough completed attempts.
            val questionSuppressed = suppressed || (
                survey.effectiveIdentityMode == SurveyIdentityMode.Anonymous &&
                    answers.size < SURVEY_PRIVACY_THRESHOLD
                )
            when {
                questionSuppressed -> QuestionResult(question.id, question.title, question.type, suppressed = true)
                else -> when (question.type) {
                    QuestionType.SingleChoice, QuestionType.Dropdown -> QuestionResult(
                        question.id, question.title, question.type, distribution = asNormalizedBars(
                            question.options.map { opt -> opt to answers.count { opt in it.values } },
                        ),
                    )
                    QuestionType.MultipleChoice -> {
                        // Each bar is the share of answers that picked the option, so the bars can
                        // sum to more than 1. With 4 answers, 3 picking A and 2 picking B, they
                        // read 0.75 and 0.5. The floor of 1 gives 0.0 bars when there are no
                        // answers.
                        val n = answers.size.coerceAtLeast(1)
                        QuestionResult(
                            question.id, question.title, question.type,
                            distribution = question.options.map { opt ->
                                val c = answers.count { opt in it.values }
                                DistributionBar(opt, c.toDouble() / n, c)
                            },
                        )
                    }
                    QuestionType.Rating -> {
                        // Only the first value of each answer counts, and non-numeric values are
                        // dropped. A rating that matches no whole step of the scale still counts
                        // toward total, so the bars can sum to less than 1.
                        val ratings = answers.mapNotNull { it.values.firstOrNull()?.toDoubleOrNull() }
                        val total = ratings.size
                        QuestionResult(
                            question.id, question.title, question.type,
                            distribution = if (total == 0) emptyList()
                            else (question.scaleMin..question.effectiveScaleMax).map { v ->
                                val c = ratings.count { it == v.toDouble() }
                                DistributionBar(v.toString(), c.toDouble() / total, c)
                            },
                        )
                    }
                    QuestionType.Nps -> QuestionResult(question.id, question.title, question.type, distribution = npsBars(answers))
                    QuestionType.Text, QuestionType.Date -> QuestionResult(
                        question.id, question.title, question.type,
                        // Free-text and date answers aren't aggregated, so we surface a few samples instead.
                        // Anonymous surveys get no verbatim samples at all — a quote can identify its
                        // author even when it has no captured identity.
                        textSamples = if (survey.effectiveIdentityMode == SurveyIdentityMode.Anonymous) {
                            emptyList()
                        } else {
                            // Blank texts are skipped, and the first five are kept in attempt
                            // order.
                            answers.mapNotNull { it.text?.takeIf { t -> t.isNotBlank() } }.take(5)
                        },
                    )
                    QuestionType.Contact -> {
                        // This only shows that contacts were provided, never the details themselves.
                        val provided = answers.count { a ->
                            val c = a.contact
                            c != null && (!c.name.isNullOrBlank() || !c.email.isNullOrBlank() || !c.phone.isNullOrBlank())
                        }
                        // The denominator includes answers whose contact is empty, so the bar is
                        // the share of respondents who gave any name, email or phone.
                        val n = answers.size.coerceAtLeast(1)
                        QuestionResult(
                            question.id,
                            question.title,
                            question.type,
                            distribution = if (provided == 0) {
                                emptyList()
                            } else {
                                listOf(
                                    DistributionBar(
                                        "Контакт предоставлен",
                                        provided.toDouble() / n,
                                        provided,
                                    ),
                                )
                            },
                        )
                    }
                    QuestionType.Matrix -> QuestionResult(
                        question.id, question.title, question.type,
                        distribution = question.matrixRows.flatMap { row ->
                            val cells = answers.mapNotNull { a ->
                                a.matrixValues[row]?.takeIf { it in question.matrixColumns }
                            }
                            // Cells outside matrixColumns were dropped above. Each row's bars are
                            // therefore shares of that row's valid cells and sum to 1 whenever the
                            // row has any.
                            question.matrixColumns.map { column ->
                                val count = cells.count { it == column }
                                DistributionBar(
                                    label = "$row — $column",
                                    fraction = if (cells.isEmpty()) 0.0 else count.toDouble() / cells.size,
                                    count = count,
                                )
                            }
                        },
                    )
                }
            }
        }

        // eNPS is derived from the first NPS question.
        val npsQuestion = survey.questions.firstOrNull { it.type == QuestionType.Nps }
        val enps = npsQuestion?.let { nps ->
            val values = npsValues(answersFor(answersByQuestion, nps.id))
            val det = values.count { it <= 6 }
            val pas = values.count { it in 7.0..8.0 }
            val pro = values.count { it >= 9 }
            val total = values.size
            // The score uses integer division, which truncates toward zero. With 5 promoters and 2
            // detractors out of 7, (3 * 100) / 7 gives 42, and with 1 promoter and 2 detractors
            // out of 3 it gives -33.
            if (total == 0) null
            else ENpsScore(
                score = ((pro - det) * 100) / total,
                promoters = pro, passives = pas, detractors = det, total = total,
            )
        }

        // Average duration over completed attempts that have one. Withheld when suppressed.
        val avgDuration = if (suppressed) 0 else
            completed.mapNotNull { it.durationSeconds }
                .let { if (it.isEmpty()) 0 else it.average().toInt() }

        // When suppressed, counts and eNPS are zeroed or nulled here, and the funnel is told to
        // suppress too.
        return SurveyAnalytics(
            surveyId = survey.id,
            title = survey.title,
            respondents = if (suppressed) 0 else attempts.size,
            completed = if (suppressed) 0 else completed.size,
            avgTimeSeconds = avgDuration,
            eNps = if (suppressed) null else enps,
            questions = questions,
            privacySuppressed = suppressed,
            privacyThreshold = SURVEY_PRIVACY_THRESHOLD,
            funnel = events.toFunnel(fallbackStarted = attempts.size, fallbackCompleted = completed.size, suppressed = suppressed),
        )
    }

    // ---- helpers ----
    private fun answersFor(
        attempts: List<List<SurveyAnswer>>,
        questionId: String,
    ) = attempts.mapNotNull { answers -> answers.firstOrNull { it.questionId == questionId } }

    /** NPS buckets 0-10 into detractors (0-6) / passives (7-8) / promoters (9-10), as three bars. */
    private fun npsBars(answers: List<SurveyAnswer>): List<DistributionBar> {
        val values = npsValues(answers)
        if (values.isEmpty()) return emptyList()
        val det = values.count { it <= 6 }
        val pas = values.count { it in 7.0..8.0 }
        val pro = values.count { it >= 9 }
        val n = values.size
        return listOf(
            DistributionBar("Критики 0–6", det.toDouble() / n, det, colorHex = "#E86A5C"),
            DistributionBar("Пассивы 7–8", pas.toDouble() / n, pas, colorHex = "#F2B441"),
            DistributionBar("Промоутеры 9–10", pro.toDouble() / n, pro, colorHex = "#4E9A2F"),
        )
    }

    /**
     * Only values from 0 to 10 survive, so an out-of-range value affects neither the bars nor the
     * eNPS total.
     */
    private fun npsValues(answers: List<SurveyAnswer>) =
        answers.mapNotNull { it.values.firstOrNull()?.toDoubleOrNull() }.filter { it in 0.0..10.0 }

    private fun asNormalizedBars(pairs: List<Pair<String, Int>>): List<DistributionBar> {
        // Shares are taken over the options actually chosen, not over the answers. With counts 3
        // and 1 the bars read 0.75 and 0.25, and answers naming no listed option are ignored. The
        // floor of 1 keeps an all-zero list at 0.0 instead of dividing by zero.
        val total = pairs.sumOf { it.second }.coerceAtLeast(1)
        return pairs.map { (label, count) -> DistributionBar(label, count.toDouble() / total, count) }
    }
}
