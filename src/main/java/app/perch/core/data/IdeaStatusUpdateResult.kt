/*
 * Outcome of a status update: the idea as changed or unchanged, a refused transition with the
 * requested status, or NotFound.
 */
package app.perch.core.data

import app.perch.core.model.Idea
import app.perch.core.model.IdeaStatus

sealed interface IdeaStatusUpdateResult {
    data class Changed(
        val idea: Idea,
    ) : IdeaStatusUpdateResult

    data class Unchanged(
        val idea: Idea,
    ) : IdeaStatusUpdateResult

    data class InvalidTransition(
        val idea: Idea,
        val requestedStatus: IdeaStatus,
    ) : IdeaStatusUpdateResult

    data object NotFound : IdeaStatusUpdateResult
}
