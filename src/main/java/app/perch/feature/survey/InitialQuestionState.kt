/*
 * Holds the answers, current question and visited question ids a survey starts from.
 */
package app.perch.feature.survey

internal data class InitialQuestionState(
    val answers: Map<String, QuestionAnswer>,
    val currentQuestionId: String?,
    val visitedQuestionIds: List<String>
)
