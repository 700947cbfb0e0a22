/*
 * Serializable response carrying a single status string, encoded and decoded through
 * kotlinx.serialization.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusResponse(
    val status: String
)
