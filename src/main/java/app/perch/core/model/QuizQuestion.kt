/*
 * Serializable question record: an id, text, option strings and an integer correctIndex.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuizQuestion(
    val id: String,
    val text: String,
    val options: List<String>,
    val correctIndex: Int,
)
