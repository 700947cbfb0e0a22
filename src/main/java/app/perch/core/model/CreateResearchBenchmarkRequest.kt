/*
 * Holds the serializable payload for creating a research benchmark, where only name,
 * questionSignature, metric and value have no default and must be supplied.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When fields are missing on decode, kotlinx.serialization fills in the defaults: null ids, a
 * sampleSize of zero and a fixed sourceLabel.
 */
@Serializable
data class CreateResearchBenchmarkRequest(
    val id: String? = null,
    val programId: String? = null,
    val studyId: String? = null,
    val baselineWaveId: String? = null,
    val comparisonWaveId: String? = null,
    val name: String,
    val questionSignature: String,
    val metric: String,
    val value: Double,
    val sampleSize: Int = 0,
    val sourceLabel: String = "Внутренний бенчмарк",
    val period: String = ""
)
