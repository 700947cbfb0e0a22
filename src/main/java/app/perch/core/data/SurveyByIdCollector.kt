package app.perch.core.data

import app.perch.core.model.Survey
import kotlinx.coroutines.flow.FlowCollector

/** Forwards the first survey whose id matches [id], or `null`. */
internal class SurveyByIdCollector(
    private val downstream: FlowCollector<Survey?>,
    private val id: String
) : FlowCollector<List<Survey>> {
    /**
     * With duplicate ids, later matches are ignored; an empty list emits null.
     */
    override suspend fun emit(value: List<Survey>) =
        downstream.emit(value.firstOrNull { it.id == id })
}
