package app.perch.core.model

import kotlinx.serialization.Serializable

/** Submitted quiz answers. */
@Serializable
data class QuizSubmission(
        val answers: Map<String, Int>,
)
