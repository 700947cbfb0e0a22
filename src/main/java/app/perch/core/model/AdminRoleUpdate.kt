/*
 * Wraps one AdminRole in a class kotlinx.serialization can encode and decode.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Encoded form has one field, role.
 */
@Serializable
data class AdminRoleUpdate(
    val role: AdminRole,
)
