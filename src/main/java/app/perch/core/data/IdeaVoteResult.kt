/*
 * Outcome of a vote change: the idea when changed or unchanged, otherwise NotFound.
 */
package app.perch.core.data

import app.perch.core.model.Idea

sealed interface IdeaVoteResult {
    data class Changed(
        val idea: Idea,
    ) : IdeaVoteResult

    data class Unchanged(
        val idea: Idea,
    ) : IdeaVoteResult

    data object NotFound : IdeaVoteResult
}
