/*
 * Serializable pairing of an admin's name with their assigned role.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable data class AdminIdentity(
    val name: String,
    val role: AdminRole,
)
