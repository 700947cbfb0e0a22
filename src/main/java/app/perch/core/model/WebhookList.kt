/*
 * Serializable wrapper that holds a list of webhooks under a single webhooks field.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class WebhookList(val webhooks: List<Webhook>)
