/*
 * Three progress styles, serialized by their lowercase SerialName rather than by the Kotlin
 * constant name.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How survey progress is shown. */
@Serializable
enum class SurveyProgressStyle {
    @SerialName("bar") Bar,
    @SerialName("steps") Steps,
    @SerialName("minimal") Minimal,
}
