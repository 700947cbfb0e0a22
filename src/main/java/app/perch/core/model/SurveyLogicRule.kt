package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * A branching rule: when the answer to [questionId] satisfies [operator] [value], the [action]
 * applies, optionally pointing at [targetQuestionId].
 */
@Serializable
data class SurveyLogicRule(
    val id: String = "",
    /** ID of the question whose answer is tested. */
    val questionId: String,
    val operator: SurveyLogicOperator,
    /** Value to compare the answer against. */
    val value: String,
    val action: SurveyLogicAction,
    /** ID of the question the action refers to, if any. */
    val targetQuestionId: String? = null,
)
