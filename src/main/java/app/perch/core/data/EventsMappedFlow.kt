/*
 * Wraps a flow of per-survey event maps so collectors get only one survey's list, picked per
 * emission by EventsMappedCollector.
 */
package app.perch.core.data

import app.perch.core.model.SurveyEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventsMappedFlow(
    private val source: Flow<Map<String, List<SurveyEvent>>>,
    private val surveyId: String,
) : Flow<List<SurveyEvent>> {
    override suspend fun collect(collector: FlowCollector<List<SurveyEvent>>) {
        // Each collect call starts a new collection of source.
        source.collect(EventsMappedCollector(collector, surveyId))
    }
}
