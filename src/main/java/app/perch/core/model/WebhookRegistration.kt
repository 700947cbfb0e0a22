/*
 * Serializable webhook registration data with a URL; an events field left out of the input decodes
 * to an empty list.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WebhookRegistration(
    val url: String,
    val events: List<String> = emptyList(),
)
