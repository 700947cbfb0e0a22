package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Response to an integration notification request.
 */
@Serializable
data class IntegrationNotifyResponse(
    val status: String,
    val id: String,
)
