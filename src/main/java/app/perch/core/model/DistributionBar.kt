package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * One bar in a distribution chart.
 *
 * @param colorHex Optional color as a hex string; may be null.
 */
@Serializable
data class DistributionBar(
    val label: String,
    val fraction: Double,
    val count: Int,
    val colorHex: String? = null,
)
