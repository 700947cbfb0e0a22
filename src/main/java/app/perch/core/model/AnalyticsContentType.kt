/*
 * Lists the kinds of analytics content, and each is serialized under its lowercase @SerialName
 * value.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AnalyticsContentType {
    @SerialName("post")
    Post,
    @SerialName("story")
    Story,
}
