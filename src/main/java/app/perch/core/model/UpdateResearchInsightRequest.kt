/*
 * Serializable update payload for a research insight in which every field is optional; a null
 * waveId reads the same as an omitted one, so the separate clearWave flag, false by default, is
 * the only way to signal clearing.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, kotlinx.serialization fills any field missing from the input with its default, so
 * absent keys become null.
 */
@Serializable
data class UpdateResearchInsightRequest(
    val waveId: String? = null,
    val clearWave: Boolean = false,
    val kind: String? = null,
    val title: String? = null,
    val narrative: String? = null,
    val whyItMatters: String? = null,
    val priority: ResearchPriority? = null,
    val confidence: ResearchConfidence? = null,
    val evidence: List<ResearchInsightEvidence>? = null,
    val segment: Map<String, String>? = null,
    val counterexamples: List<String>? = null,
    val recommendation: String? = null,
    val status: ResearchInsightStatus? = null,
    val source: String? = null,
    val owner: String? = null,
    val tags: List<String>? = null,
)
