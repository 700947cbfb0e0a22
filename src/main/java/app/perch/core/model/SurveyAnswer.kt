/*
 * Serializable answer to one survey question, keyed by questionId; each other field defaults to
 * empty or null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyAnswer(
    val questionId: String,
    val values: List<String> = emptyList(),
    val text: String? = null,
    val matrixValues: Map<String, String> = emptyMap(),
    val contact: SurveyContactAnswer? = null
)
