package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Dashboard headline numbers: post and survey counts, the eNPS if there is one,
 * and the number of respondents.
 */
@Serializable
data class AnalyticsOverview(
    val posts: Int,
    val surveys: Int,
    val eNps: Int? = null,
    val respondents: Int = 0,
)
