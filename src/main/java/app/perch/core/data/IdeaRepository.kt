/*
 * Declares how ideas are read and changed, plus a builder for the starting persisted state. Reads
 * come back as a Flow of IdeasState, either unscoped or as seen by one user. Writes are suspend
 * calls. Vote and status changes report their outcome through the sealed IdeaVoteResult and
 * IdeaStatusUpdateResult types, declared in their own files. The seed builder pairs a fixed list
 * of ideas with per-idea voter sets and a sequence counter.
 */
package app.perch.core.data

import app.perch.core.model.Idea
import app.perch.core.model.IdeaStatus
import app.perch.core.model.IdeaSubmission
import app.perch.core.model.IdeasState
import kotlinx.coroutines.flow.Flow

interface IdeaRepository {
    /**
     * Unlike stateFor, takes no user id, so nothing here picks whose view of the ideas is
     * returned.
     */
    fun state(): Flow<IdeasState>

    /** State as seen by [userId]. */
    fun stateFor(userId: String): Flow<IdeasState>

    /**
     * Returns Unit, so a caller that needs the created Idea uses the IdeaSubmission overload,
     * which returns it.
     */
    suspend fun submit(title: String, description: String)
    suspend fun submit(submission: IdeaSubmission): Idea
    /**
     * Unlike setVote, takes neither a user id nor a target value and returns nothing, so the
     * caller receives no outcome.
     */
    suspend fun toggleVote(id: String)
    /**
     * Sets one user's vote to an explicit value. Changed and Unchanged both carry the idea, while
     * NotFound carries nothing, so callers must handle all three branches.
     */
    suspend fun setVote(id: String, userId: String, voted: Boolean): IdeaVoteResult
    /**
     * updatedAt and statusNote default to null, so callers may omit them. A refused transition
     * comes back with the requested status attached.
     */
    suspend fun updateStatus(
        id: String,
        status: IdeaStatus,
        updatedAt: String? = null,
        statusNote: String? = null,
    ): IdeaStatusUpdateResult
}

/**
 * seedIdeasState takes its user id as a parameter rather than reading this constant.
 */
const val DEMO_IDEA_USER_ID = "u1"

/**
 * Builds the starting state with one idea each in Accepted, Review, New and Rejected. Each votes
 * value is a fixed count, not the size of voterIdsByIdea, which records only demoUserId's vote on
 * i1. nextSequence is 5, one past the highest seeded number. i3 omits updatedAt, so it keeps
 * that field's default.
 */
internal fun seedIdeasState(demoUserId: String): PersistedIdeasState =
    PersistedIdeasState(
        ideas = listOf(
            Idea(
                id = "i1",
                title = "QR-маркировка тары на складе",
                description = "Клеить QR на многоразовую тару, чтобы отслеживать оборот и сократить потери.",
                authorName = "Игорь Соколов",
                status = IdeaStatus.Accepted,
                votes = 42,
                votedByMe = true,
                dateLabel = "24 июня",
                rewardPoints = 200,
                category = "processes",
                authorId = "u-igor",
                createdAt = "2026-06-24T09:00:00Z",
                updatedAt = "2026-06-24T12:00:00Z",
            ),
            Idea(
                id = "i2",
                title = "Электронная очередь в столовой",
                description = "Показывать загрузку столовой в приложении, чтобы разнести пики обеда.",
                authorName = "Анна Лебедева",
                status = IdeaStatus.Review,
                votes = 28,
                votedByMe = false,
                dateLabel = "1 июля",
                category = "workplace",
                authorId = "u-anna",
                createdAt = "2026-07-01T08:30:00Z",
                updatedAt = "2026-07-02T10:00:00Z",
            ),
            Idea(
                id = "i3",
                title = "Велопарковка у входа",
                description = "Поставить крытую велопарковку для сотрудников, кто добирается на велосипеде.",
                authorName = "Павел Ким",
                status = IdeaStatus.New,
                votes = 15,
                votedByMe = false,
                dateLabel = "3 июля",
                category = "workplace",
                authorId = "u-pavel",
                createdAt = "2026-07-03T07:45:00Z",
            ),
            Idea(
                id = "i4",
                title = "Единый чат по сменам",
                description = "Отдельный канал для обмена сменами между магазинами района.",
                authorName = "Ксения Орлова",
                status = IdeaStatus.Rejected,
                votes = 6,
                votedByMe = false,
                dateLabel = "18 июня",
                category = "processes",
                authorId = "u-ksenia",
                createdAt = "2026-06-18T11:20:00Z",
                updatedAt = "2026-06-20T14:00:00Z",
            ),
        ),
        voterIdsByIdea = mapOf("i1" to setOf(demoUserId)),
        nextSequence = 5,
    )
