/*
 * Holds the idea list and a per-idea set of voter ids in one persisted snapshot, and serves them
 * as a per-user view where votedByMe reflects the asking user. Submitting, voting and status
 * changes each read the current snapshot, build a replacement and retry compareAndSet until no
 * other write landed in between. New ids come from a sequence taking the larger of the stored
 * counter and one past the highest numeric "i-" id. Status results are always projected for the
 * demo user, while vote results use the voting user.
 */
package app.perch.core.data

import app.perch.core.model.Idea
import app.perch.core.model.IdeaStatus
import app.perch.core.model.IdeaSubmission
import app.perch.core.model.IdeasState
import app.perch.core.model.isAllowedIdeaStatusTransition
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * In-memory idea repository backed by a [PersistedFlow] stored under `ideas`
 * and seeded with [seedIdeasState] for the demo user.
 *
 * Votes are tracked per idea as a set of voter ids; the public state projects
 * `votedByMe` for the requesting user. All mutations retry with
 * compare-and-set until they apply to an unchanged snapshot.
 */
class MockIdeaRepository(
    store: StateStore? = null,
    private val demoUserId: String = DEMO_IDEA_USER_ID,
    private val demoAuthorName: String = "Вы",
) : IdeaRepository {
    /**
     * Runs before the persisted initializer below, so a blank demo user id fails before any seed
     * is built for it.
     */
    init {
        require(demoUserId.isNotBlank()) { "demoUserId must not be blank" }
        require(demoAuthorName.isNotBlank()) { "demoAuthorName must not be blank" }
    }

    private val persisted = PersistedFlow(
        store = store,
        key = "ideas",
        serializer = PersistedIdeasState.serializer(),
        seed = { seedIdeasState(demoUserId) },
    )

    override fun state(): Flow<IdeasState> = stateFor(demoUserId)

    /**
     * Each stored emission is re-projected, so votedByMe is recomputed from the voter set for this
     * user rather than read from the stored idea.
     */
    override fun stateFor(userId: String): Flow<IdeasState> {
        require(userId.isNotBlank()) { "userId must not be blank" }
        return persisted.flow.map { state -> state.toPublicState(userId) }
    }

    override suspend fun submit(title: String, description: String) {
        submit(
            IdeaSubmission(
                title = title,
                description = description,
                authorId = demoUserId,
                authorName = demoAuthorName,
            ),
        )
    }

    override suspend fun submit(submission: IdeaSubmission): Idea {
        // Normalizing first means blank required fields throw IllegalArgumentException before any
        // snapshot is read or written.
        val normalized = submission.normalized()
        var created: Idea
        do {
            val state = persisted.value
            // Taking the max guards against a counter that lags behind existing ids; with
            // nextSequence 3 and ids i-1 and i-7, ids give 8, so the id is i-8 and the counter
            // becomes 9. With no ideas and a counter below 1, the ids give 1.
            val sequence = maxOf(state.nextSequence, state.nextSequenceFromIds())
            val id = "i-$sequence"
            created = Idea(
                id = id,
                title = normalized.title,
                description = normalized.description,
                authorName = normalized.authorName,
                status = IdeaStatus.New,
                votes = 1,
                votedByMe = normalized.authorId == demoUserId,
                dateLabel = "сегодня",
                category = normalized.category,
                imageUrl = normalized.imageUrl,
                authorId = normalized.authorId,
                createdAt = normalized.createdAt,
                updatedAt = normalized.createdAt,
            )
            // The new idea goes first and its author becomes its only voter, which is why votes
            // starts at 1.
            val next = state.copy(
                ideas = listOf(created) + state.ideas,
                voterIdsByIdea = state.voterIdsByIdea + (id to setOf(normalized.authorId)),
                nextSequence = sequence + 1L,
            )
        } while (!persisted.compareAndSet(state, next))
        // The author is the sole voter, so the returned copy is marked as voted even when the
        // stored flag is false.
        return created.copy(votedByMe = true)
    }

    override suspend fun toggleVote(id: String) {
        // Passing no request toggles the demo user's vote; the result is dropped.
        mutateVote(id, demoUserId, requested = null)
    }

    override suspend fun setVote(id: String, userId: String, voted: Boolean): IdeaVoteResult {
        require(userId.isNotBlank()) { "userId must not be blank" }
        return mutateVote(id, userId, requested = voted)
    }

    override suspend fun updateStatus(
        id: String,
        status: IdeaStatus,
        updatedAt: String?,
        statusNote: String?,
    ): IdeaStatusUpdateResult {
        // A blank or whitespace-only note becomes null, and since the copy below always sets
        // statusNote, an earlier note is cleared.
        val normalizedNote = statusNote?.trim()?.takeIf(String::isNotEmpty)
        while (true) {
            val state = persisted.value
            val index = state.ideas.indexOfFirst { it.id == id }
            if (index < 0) {
                return IdeaStatusUpdateResult.NotFound
            }
            val current = state.ideas[index]
            val projectedCurrent = state.project(current, demoUserId)
            when {
                // Equal status returns before the transition check, so a same-status request is
                // never judged by isAllowedIdeaStatusTransition.
                current.status == status ->
                    return IdeaStatusUpdateResult.Unchanged(projectedCurrent)
                !isAllowedIdeaStatusTransition(current.status, status) ->
                    return IdeaStatusUpdateResult.InvalidTransition(
                        idea = projectedCurrent,
                        requestedStatus = status,
                    )
            }
            val updated = current.copy(
                status = status,
                updatedAt = updatedAt ?: current.updatedAt,
                statusNote = normalizedNote,
            )
            val next = state.ideas.toMutableList()
            next[index] = updated
            if (persisted.compareAndSet(state, state.copy(ideas = next))) {
                return IdeaStatusUpdateResult.Changed(state.project(updated, demoUserId))
            }
        }
    }

    private fun mutateVote(id: String, userId: String, requested: Boolean?): IdeaVoteResult {
        while (true) {
            val state = persisted.value
            val index = state.ideas.indexOfFirst { it.id == id }
            if (index < 0) {
                return IdeaVoteResult.NotFound
            }
            val current = state.ideas[index]
            val currentVoters = state.votersFor(current)
            val alreadyVoted = userId in currentVoters
            // Without an explicit request the vote is toggled.
            val nextVoted = requested ?: !alreadyVoted
            // For example, setVote with voted = true for a user already in the set returns
            // Unchanged and writes nothing.
            if (alreadyVoted == nextVoted) {
                return IdeaVoteResult.Unchanged(state.project(current, userId))
            }
            val nextVoters = if (nextVoted) currentVoters + userId else currentVoters - userId
            val updated = current.copy(
                votes = (current.votes + if (nextVoted) 1 else -1).coerceAtLeast(0),
                votedByMe = demoUserId in nextVoters,
            )
            val next = state.ideas.toMutableList()
            next[index] = updated
            val nextState = state.copy(
                ideas = next,
                voterIdsByIdea = state.voterIdsByIdea + (id to nextVoters),
            )
            if (persisted.compareAndSet(state, nextState)) {
                // The new voter set is passed because the snapshot's map still holds the old one.
                return IdeaVoteResult.Changed(state.project(updated, userId, nextVoters))
            }
        }
    }

    private fun IdeaSubmission.normalized(): IdeaSubmission =
        copy(
            title = title.trim(),
            description = description.trim(),
            authorId = authorId.trim(),
            authorName = authorName.trim(),
            category = category.trim(),
            imageUrl = imageUrl?.trim()?.takeIf(String::isNotEmpty),
            createdAt = createdAt?.trim()?.takeIf(String::isNotEmpty),
        ).also { submission ->
            require(submission.title.isNotEmpty()) { "title must not be blank" }
            require(submission.description.isNotEmpty()) { "description must not be blank" }
            require(submission.authorId.isNotEmpty()) { "authorId must not be blank" }
            require(submission.authorName.isNotEmpty()) { "authorName must not be blank" }
            require(submission.category.isNotEmpty()) { "category must not be blank" }
        }

    private fun PersistedIdeasState.toPublicState(userId: String): IdeasState =
        IdeasState(ideas = ideas.map { idea -> project(idea, userId) })

    private fun PersistedIdeasState.project(
        idea: Idea,
        userId: String,
        voters: Set<String> = votersFor(idea),
    ): Idea = idea.copy(votedByMe = userId in voters)

    /**
     * Ideas with no entry in the map fall back to the demo user as the only voter when the stored
     * flag is set, and otherwise to nobody.
     */
    private fun PersistedIdeasState.votersFor(idea: Idea): Set<String> =
        voterIdsByIdea[idea.id]
            ?: if (idea.votedByMe) setOf(demoUserId) else emptySet()

    // Ids without the "i-" prefix count as sequence 0.
    private fun PersistedIdeasState.nextSequenceFromIds(): Long =
        (ideas.maxOfOrNull {
            (if (it.id.startsWith("i-")) it.id.removePrefix("i-") else null)?.toLongOrNull() ?: 0L
        } ?: 0L) + 1L
}
