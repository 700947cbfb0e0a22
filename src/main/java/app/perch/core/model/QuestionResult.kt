/*
 * Serializable per-question result carrying distribution bars and text samples, both defaulting to
 * empty, plus a suppressed flag.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuestionResult(
    val questionId: String,
    val title: String,
    val type: QuestionType,
    val distribution: List<DistributionBar> = emptyList(),
    val textSamples: List<String> = emptyList(),
    val suppressed: Boolean = false,
)
