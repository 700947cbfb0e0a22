package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Request body for an integration notification. userId, audience and
 * deepLink are optional; title and body are required.
 */
@Serializable
data class IntegrationNotifyRequest(
    val userId: String? = null,
    val audience: String? = null,
    val title: String,
    val body: String,
    val deepLink: String? = null,
)
