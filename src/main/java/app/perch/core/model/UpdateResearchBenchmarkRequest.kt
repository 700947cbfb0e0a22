/*
 * Holds optional benchmark fields and two boolean clear flags; every field defaults to null and
 * each flag to false.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Since every property has a default, kotlinx decoding accepts input missing any key.
 */
@Serializable
data class UpdateResearchBenchmarkRequest(
    val programId: String? = null,
    val clearProgram: Boolean = false,
    val studyId: String? = null,
    val baselineWaveId: String? = null,
    val comparisonWaveId: String? = null,
    val clearProvenance: Boolean = false,
    val name: String? = null,
    val questionSignature: String? = null,
    val metric: String? = null,
    val value: Double? = null,
    val sampleSize: Int? = null,
    val sourceLabel: String? = null,
    val period: String? = null,
)
