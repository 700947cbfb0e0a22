/*
 * Turns each emitted map of attempt lists into a map with the same keys, holding the durations of
 * completed attempts, and emits it downstream.
 */
package app.perch.core.data

import app.perch.core.model.SurveyAttempt
import kotlinx.coroutines.flow.FlowCollector

class SubmissionDurationsMappedCollector(
    private val downstream: FlowCollector<Map<String, List<Int>>>,
) : FlowCollector<Map<String, List<SurveyAttempt>>> {
    override suspend fun emit(value: Map<String, List<SurveyAttempt>>) {
        // Insertion order follows the iteration order of the incoming map.
        val result = LinkedHashMap<String, List<Int>>()

        for ((key, attempts) in value) {
            // Every key is kept, even with nothing left: e.g. [completed 30s, incomplete 45s,
            // completed null] gives [30].
            result[key] =
                attempts
                    .filter { attempt -> attempt.completed }
                    .mapNotNull { attempt ->
                        attempt.durationSeconds
                    }
        }

        downstream.emit(result)
    }
}
