/*
 * Outcome of a revision-checked update: the previous and new values, a missing target, or a
 * revision conflict.
 */
package app.perch.core.data

sealed class RevisionMutationResult<out T> {
    data class Updated<out T>(
        val previous: T,
        val value: T,
    ) : RevisionMutationResult<T>()

    /**
     * Typed with Nothing so that, through covariance, it fits a RevisionMutationResult of any
     * type.
     */
    data object NotFound : RevisionMutationResult<Nothing>()

    data class Conflict(
        val actualRevision: Long,
    ) : RevisionMutationResult<Nothing>()
}
