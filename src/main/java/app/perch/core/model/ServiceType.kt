/*
 * Lists the kinds of service, each tied to the lowercase string that stands for it in serialized
 * JSON.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ServiceType {
    @SerialName("internal")   Internal,
    /**
     * JSON must spell this value with a hyphen, as "chat-bot".
     */
    @SerialName("chat-bot")   ChatBot,
    @SerialName("external")   External,
    @SerialName("dashboard")  Dashboard,
    @SerialName("webview")    Webview,
}
