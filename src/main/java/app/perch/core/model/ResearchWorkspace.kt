/*
 * Groups research programs, studies, waves, insights, actions, saved views, decisions, benchmarks,
 * action events and public reports into one serializable value made of read-only lists.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Only actionEvents and reports have defaults, so decoding data without those keys yields empty
 * lists, while the other eight lists must be present.
 */
@Serializable
data class ResearchWorkspace(
    val programs: List<ResearchProgram>,
    val studies: List<ResearchStudy>,
    val waves: List<ResearchWave>,
    val insights: List<ResearchInsight>,
    val actions: List<ResearchAction>,
    val savedViews: List<ResearchSavedView>,
    val decisions: List<ResearchDecision>,
    val benchmarks: List<ResearchBenchmark>,
    val actionEvents: List<ResearchActionEvent> = emptyList(),
    val reports: List<ResearchPublicReport> = emptyList(),
)
