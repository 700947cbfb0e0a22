/*
 * Wraps a flow of per-survey attempt maps so collectors get only one survey's list, picked per
 * emission by AttemptsMappedCollector.
 */
package app.perch.core.data

import app.perch.core.model.SurveyAttempt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AttemptsMappedFlow(
    private val source: Flow<Map<String, List<SurveyAttempt>>>,
    private val surveyId: String,
) : Flow<List<SurveyAttempt>> {
    override suspend fun collect(collector: FlowCollector<List<SurveyAttempt>>) {
        // Each collect call starts a new collection of source.
        source.collect(AttemptsMappedCollector(collector, surveyId))
    }
}
