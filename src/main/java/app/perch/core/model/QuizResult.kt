/*
 * Serializable quiz outcome; rewardPoints defaults to 0, so decoded input may omit it.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuizResult(
    val correct: Int,
    val total: Int,
    val passed: Boolean,
    val rewardPoints: Int = 0,
)
