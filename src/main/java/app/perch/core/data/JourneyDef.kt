package app.perch.core.data

/**
 * Static blueprint of one journey step.
 */
internal data class JourneyDef(
    val id: String,
    val title: String,
    val description: String,
    val actionLabel: String,
    val actionRoute: String,
    val rewardPoints: Int,
)
