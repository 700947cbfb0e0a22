/*
 * Narrows each emitted map of event lists to the list under one survey id and passes it
 * downstream.
 */
package app.perch.core.data

import app.perch.core.model.SurveyEvent
import kotlinx.coroutines.flow.FlowCollector

class EventsMappedCollector(
    private val downstream: FlowCollector<List<SurveyEvent>>,
    private val surveyId: String,
) : FlowCollector<Map<String, List<SurveyEvent>>> {
    override suspend fun emit(value: Map<String, List<SurveyEvent>>) {
        // A missing key emits an empty list, not null.
        downstream.emit(value[surveyId].orEmpty())
    }
}
