package app.perch.core.data

import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttempt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each upstream emission of attempts per key to the answers of the
 * completed attempts, via [SubmissionAnswersCollector]. */
internal class SubmissionAnswersFlow(
    private val upstream: Flow<Map<String, List<SurveyAttempt>>>
) : Flow<Map<String, List<List<SurveyAnswer>>>> {
    /**
     * A new collector wraps each downstream, so separate collections share no mapping state.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, List<List<SurveyAnswer>>>>) =
        upstream.collect(SubmissionAnswersCollector(collector))
}
