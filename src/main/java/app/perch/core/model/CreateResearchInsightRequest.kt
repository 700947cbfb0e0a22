/*
 * Defines the serializable payload for creating a research insight; only studyId and title have to
 * be supplied, and every other field falls back to a default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * The kotlinx.serialization plugin generates the serializer for this class, so while decoding, any
 * field missing from the input takes the default shown, such as "finding" for kind, "manual" for
 * source and Medium priority and confidence.
 */
@Serializable
data class CreateResearchInsightRequest(
    val id: String? = null,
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
)
