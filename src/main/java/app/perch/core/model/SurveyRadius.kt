/*
 * Three radius options; the lowercase SerialName, not the constant name, is the serialized value.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SurveyRadius {
    @SerialName("soft") Soft,
    @SerialName("round") Round,
    @SerialName("sharp") Sharp,
}
