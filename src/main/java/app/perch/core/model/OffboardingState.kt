/*
 * Tracks offboarding progress, counting the exit survey as one extra step alongside the listed
 * steps.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/** The offboarding journey (last day / steps / exit survey). */
@Serializable
data class OffboardingState(
    val lastDay: String,
    val steps: List<OffboardingStep>,
    val exitSurveyDone: Boolean = false,
) {
    val doneCount: Int get() = steps.count { it.done } + if (exitSurveyDone) 1 else 0
    /**
     * Steps plus one for the survey, so two steps give a total of 3.
     */
    val totalCount: Int get() = steps.size + 1
    val completed: Boolean get() = doneCount == totalCount
}
