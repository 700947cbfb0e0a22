/*
 * Holds every kind of research record as one serializable snapshot, with a separate list for each
 * record type.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Each list defaults to empty, so a new state holds no records, and kotlinx.serialization fills
 * any field missing from the decoded input with an empty list.
 */
@Serializable
data class ResearchState(
    val programs: List<ResearchProgram> = emptyList(),
    val studies: List<ResearchStudy> = emptyList(),
    val waves: List<ResearchWave> = emptyList(),
    val insights: List<ResearchInsight> = emptyList(),
    val actions: List<ResearchAction> = emptyList(),
    val actionEvents: List<ResearchActionEvent> = emptyList(),
    val savedViews: List<ResearchSavedView> = emptyList(),
    val reports: List<ResearchPublicReport> = emptyList(),
    val decisions: List<ResearchDecision> = emptyList(),
    val benchmarks: List<ResearchBenchmark> = emptyList(),
)
