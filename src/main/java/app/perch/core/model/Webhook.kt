/*
 * Serializable record of one webhook: its id, target URL and subscribed event names.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Webhook(
    val id: String,
    val url: String,
    val events: List<String>,
)
