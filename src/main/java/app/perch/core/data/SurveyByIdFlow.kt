package app.perch.core.data

import app.perch.core.model.Survey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits, for each upstream list, the survey with the given [id], or
 * `null` if there is none. */
internal class SurveyByIdFlow(
    private val upstream: Flow<List<Survey>>,
    private val id: String
) : Flow<Survey?> {
    /**
     * Emits once per upstream list, so a missing id yields repeated nulls rather than ending the
     * flow.
     */
    override suspend fun collect(collector: FlowCollector<Survey?>) =
        upstream.collect(SurveyByIdCollector(collector, id))
}
