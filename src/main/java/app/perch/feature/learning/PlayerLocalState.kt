package app.perch.feature.learning

import app.perch.core.model.QuizResult

/**
 * Local (transient) player state: which step is showing, quiz progress, answers,
 * validation error, and the result.
 */
internal data class PlayerLocalState(
    val step: Int = 0,
    val quizIndex: Int = 0,
    val answers: Map<String, Int> = emptyMap(),
    val validationError: Boolean = false,
    val result: QuizResult? = null,
)
