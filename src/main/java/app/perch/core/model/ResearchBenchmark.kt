package app.perch.core.model

import kotlinx.serialization.Serializable

/** Benchmark row. */
@Serializable
data class ResearchBenchmark(
    val id: String,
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
    val period: String = "",
    val createdAt: String,
    val updatedAt: String
)
