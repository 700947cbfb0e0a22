/*
 * Declares the per-survey analytics stream and turns raw survey events into a funnel, counting
 * distinct sessions per event type and reconciling them with fallback counts.
 */
package app.perch.core.data

import app.perch.core.model.SurveyAnalytics
import app.perch.core.model.SurveyEvent
import app.perch.core.model.SurveyEventType
import app.perch.core.model.SurveyFunnel
import kotlinx.coroutines.flow.Flow

interface AnalyticsRepository {
    fun surveyAnalytics(surveyId: String): Flow<SurveyAnalytics?>
}

const val SURVEY_PRIVACY_THRESHOLD = 5

internal fun List<SurveyEvent>.toFunnel(
    fallbackStarted: Int,
    fallbackCompleted: Int,
    suppressed: Boolean,
): SurveyFunnel {
    if (suppressed) {
        return SurveyFunnel(trackingCoverage = "suppressed")
    }
    val grouped = groupBy(SurveyEvent::type)

    fun sessions(type: SurveyEventType): Int = grouped[type].orEmpty()
        .map(SurveyEvent::sessionDigest)
        .distinct()
        .size

    val started = sessions(SurveyEventType.Start)
    val completed = sessions(SurveyEventType.Complete)
    // Impressions is null for an empty event list rather than 0; started and completed take the
    // larger of tracked and fallback counts, e.g. 3 tracked starts against a fallback of 5 give 5.
    return SurveyFunnel(
        impressions = sessions(SurveyEventType.Impression).takeIf { isNotEmpty() },
        started = maxOf(started, fallbackStarted),
        completed = maxOf(completed, fallbackCompleted),
        abandoned = sessions(SurveyEventType.Abandon),
        // Counts distinct (session, question) pairs rather than raw view events.
        questionViews = grouped[SurveyEventType.QuestionView].orEmpty()
            .distinctBy { it.sessionDigest to it.questionId }
            .size,
        trackingCoverage = when {
            isEmpty() -> "untracked"
            // Aligned needs tracked counts at or above both fallbacks; the 3-versus-5 case above
            // is partial.
            completed >= fallbackCompleted && started >= fallbackStarted -> "aligned"
            else -> "partial"
        },
    )
}
