/*
 * Lists the survey event kinds, each encoded by its SerialName string rather than its Kotlin
 * constant name.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SurveyEventType {
    @SerialName("impression") Impression,
    @SerialName("start") Start,
    @SerialName("question_view") QuestionView,
    @SerialName("complete") Complete,
    @SerialName("abandon") Abandon,
}
