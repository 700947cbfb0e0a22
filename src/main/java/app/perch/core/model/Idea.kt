/*
 * Defines a serializable idea record and a check for allowed status changes: a one-way chain from
 * New to Review, Review to Accepted or Rejected, then Accepted to Implemented.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Idea(
    val id: String,
    val title: String,
    val description: String,
    val authorName: String,
    val status: IdeaStatus,
    val votes: Int,
    val votedByMe: Boolean,
    val dateLabel: String,
    val rewardPoints: Int = 0,
    val category: String = "other",
    val imageUrl: String? = null,
    val authorId: String = "",
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val statusNote: String? = null,
)

fun isAllowedIdeaStatusTransition(
    from: IdeaStatus,
    to: IdeaStatus,
): Boolean {
    /**
     * Keeping the same status is always allowed, even from a terminal status.
     */
    if (from == to) return true
    return when (from) {
        IdeaStatus.New -> to == IdeaStatus.Review
        IdeaStatus.Review -> to == IdeaStatus.Accepted || to == IdeaStatus.Rejected
        IdeaStatus.Accepted -> to == IdeaStatus.Implemented
        // Rejected and Implemented are terminal, so any move out of them fails.
        IdeaStatus.Rejected -> false
        IdeaStatus.Implemented -> false
    }
}
