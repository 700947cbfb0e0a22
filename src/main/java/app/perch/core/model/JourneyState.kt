/*
 * Serializable journey snapshot whose progress figures are derived from its steps on each read.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class JourneyState(
    val userStatus: UserStatus,
    val title: String,
    val subtitle: String,
    val steps: List<JourneyStep>
) {
    val doneCount: Int get() = steps.count { it.status == JourneyStepStatus.Done }
    val totalCount: Int get() = steps.size
    /**
     * True for an empty step list, since 0 equals 0.
     */
    val completed: Boolean get() = doneCount == totalCount
}
