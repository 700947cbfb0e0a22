package app.perch.core.model

/**
 * Statuses only move forward; Rejected and Implemented are terminal, and staying unchanged always
 * passes.
 */
fun isAllowedIdeaStatusTransition(
    from: IdeaStatus,
    to: IdeaStatus,
): Boolean {
    if (from == to) return true
    return when (from) {
        IdeaStatus.New -> to == IdeaStatus.Review
        IdeaStatus.Review -> to == IdeaStatus.Accepted || to == IdeaStatus.Rejected
        IdeaStatus.Accepted -> to == IdeaStatus.Implemented
        IdeaStatus.Rejected -> false
        IdeaStatus.Implemented -> false
    }
}
