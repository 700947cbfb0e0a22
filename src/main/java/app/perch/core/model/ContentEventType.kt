/*
 * Serializable event kinds, written in JSON under their lowercase SerialName values.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ContentEventType {
    @SerialName("impression")
    Impression,
    @SerialName("open")
    Open,
}
