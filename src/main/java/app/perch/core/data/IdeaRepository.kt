package app.perch.core.data

import app.perch.core.model.Idea
import app.perch.core.model.IdeaStatus
import app.perch.core.model.IdeaSubmission
import app.perch.core.model.IdeasState
import kotlinx.coroutines.flow.Flow

interface IdeaRepository {
    fun state(): Flow<IdeasState>

    /** State as seen by [userId]. */
    fun stateFor(userId: String): Flow<IdeasState>

    suspend fun submit(title: String, description: String)
    suspend fun submit(submission: IdeaSubmission): Idea
    suspend fun toggleVote(id: String)
    /**
     * Sets rather than toggles, so repeating the same voted value can yield Unchanged.
     */
    suspend fun setVote(id: String, userId: String, voted: Boolean): IdeaVoteResult
    /**
     * updatedAt and statusNote are optional; the result separates changed, no-op, refused and
     * missing.
     */
    suspend fun updateStatus(
        id: String,
        status: IdeaStatus,
        updatedAt: String? = null,
        statusNote: String? = null,
    ): IdeaStatusUpdateResult
}
