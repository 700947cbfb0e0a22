/*
 * Four survey logic operators, each serialized as the camelCase string set by its SerialName
 * annotation.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SurveyLogicOperator {
    @SerialName("equals") Equals,
    @SerialName("lessThan") LessThan,
    @SerialName("greaterThan") GreaterThan,
    @SerialName("contains") Contains,
}
