package app.perch.core.data

import app.perch.core.model.SurveyAnalytics
import kotlinx.coroutines.flow.Flow

interface AnalyticsRepository {
    /**
     * Returns a Flow for one survey id rather than a one-shot value.
     */
    fun surveyAnalytics(surveyId: String): Flow<SurveyAnalytics?>
}
