/*
 * Holds a serializable eNPS result with promoter, passive and detractor counts, and derives each
 * group's share of the total.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ENpsScore(
    val score: Int,
    val promoters: Int,
    val passives: Int,
    val detractors: Int,
    val total: Int,
) {
    /**
     * Returns a fraction, not a percent: 3 promoters of 12 gives 0.25; a zero total yields 0.0
     * rather than NaN or Infinity.
     */
    val promoterPct: Double get() = if (total == 0) 0.0 else promoters.toDouble() / total
    val passivePct: Double get() = if (total == 0) 0.0 else passives.toDouble() / total
    val detractorPct: Double get() = if (total == 0) 0.0 else detractors.toDouble() / total
}
