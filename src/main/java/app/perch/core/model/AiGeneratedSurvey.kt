/*
 * Pairs a generated survey request with its provider and optional lists explaining it.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AiGeneratedSurvey(
    val survey: AdminSurveyRequest,
    val rationale: List<String> = emptyList(),
    val clarifyingQuestions: List<String> = emptyList(),
    val provider: String,
)
