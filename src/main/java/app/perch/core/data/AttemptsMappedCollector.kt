/*
 * Narrows each emitted map of attempt lists to the list under one survey id and passes it
 * downstream.
 */
package app.perch.core.data

import app.perch.core.model.SurveyAttempt
import kotlinx.coroutines.flow.FlowCollector

class AttemptsMappedCollector(
    private val downstream: FlowCollector<List<SurveyAttempt>>,
    private val surveyId: String,
) : FlowCollector<Map<String, List<SurveyAttempt>>> {
    override suspend fun emit(value: Map<String, List<SurveyAttempt>>) {
        // A missing key emits an empty list, not null.
        downstream.emit(value[surveyId].orEmpty())
    }
}
