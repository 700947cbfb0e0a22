package app.perch.core.model

import kotlinx.serialization.Serializable

/** A single stat shown on the dashboard. */
@Serializable
data class DashboardStat(
    val label: String,
    val value: String,
    val caption: String? = null,
)
