/*
 * Wraps a flow of per-survey attempt maps so collectors get each survey's completed-attempt
 * durations, built per emission.
 */
package app.perch.core.data

import app.perch.core.model.SurveyAttempt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SubmissionDurationsMappedFlow(
    private val source: Flow<Map<String, List<SurveyAttempt>>>,
) : Flow<Map<String, List<Int>>> {
    override suspend fun collect(collector: FlowCollector<Map<String, List<Int>>>) {
        // Each collect call starts a new collection of source.
        source.collect(SubmissionDurationsMappedCollector(collector))
    }
}
