/*
 * Serializable admin profile with the same fields as AdminMember except the token.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdminMemberSummary(
    val id: String,
    val name: String,
    val role: AdminRole,
)
