/*
 * Describes one research insight of a study, optionally tied to a wave and a survey, as an
 * immutable record that kotlinx.serialization can encode and decode.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails unless id, studyId, title, createdAt and updatedAt are present; any other field
 * that is absent takes its default, such as kind "finding" or source "manual".
 */
@Serializable
data class ResearchInsight(
    val id: String,
    val studyId: String,
    val waveId: String? = null,
    val surveyId: String? = null,
    val kind: String = "finding",
    val title: String,
    val narrative: String = "",
    val whyItMatters: String = "",
    val priority: ResearchPriority = ResearchPriority.Medium,
    val confidence: ResearchConfidence = ResearchConfidence.Medium,
    val evidence: List<ResearchInsightEvidence> = emptyList(),
    val segment: Map<String, String> = emptyMap(),
    val counterexamples: List<String> = emptyList(),
    val recommendation: String = "",
    val status: ResearchInsightStatus = ResearchInsightStatus.New,
    val source: String = "manual",
    val owner: String = "",
    val tags: List<String> = emptyList(),
    val createdAt: String,
    val updatedAt: String,
)
