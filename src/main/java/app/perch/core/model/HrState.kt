package app.perch.core.model

import kotlinx.serialization.Serializable

/** Vacation balance and HR requests in one snapshot. */
@Serializable
data class HrState(
    val vacationDaysLeft: Int,
    val vacationDaysTotal: Int,
    val requests: List<HrRequest>,
)
