/*
 * Three survey logic actions, each serialized under its lowercase SerialName value.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SurveyLogicAction {
    @SerialName("show") Show,
    @SerialName("jump") Jump,
    @SerialName("end") End,
}
