package app.perch.core.data

import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttempt
import kotlinx.coroutines.flow.FlowCollector

/** Strips each key's attempt history down to the answers of its
 * completed attempts; in-progress attempts are filtered out here. */
internal class SubmissionAnswersCollector(
    private val downstream: FlowCollector<Map<String, List<List<SurveyAnswer>>>>
) : FlowCollector<Map<String, List<SurveyAttempt>>> {
    /**
     * Keys with no completed attempt stay in the map with an empty list. Attempt order is kept.
     */
    override suspend fun emit(value: Map<String, List<SurveyAttempt>>) {
        downstream.emit(
            value.mapValues { (_, attempts) ->
                attempts.filter { it.completed }.map { it.answers }
            }
        )
    }
}
