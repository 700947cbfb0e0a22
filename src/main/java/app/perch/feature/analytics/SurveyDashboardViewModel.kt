package app.perch.feature.analytics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.AnalyticsRepository
import app.perch.core.model.SurveyAnalytics

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/** Feeds the per-survey dashboard from [AnalyticsRepository.surveyAnalytics]. */
class SurveyDashboardViewModel(
    private val surveyId: String,
    private val repository: AnalyticsRepository,
) : ViewModel() {

    /** Null until the repository first emits for the survey. */
    val state: StateFlow<SurveyAnalytics?> =
        repository.surveyAnalytics(surveyId)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
