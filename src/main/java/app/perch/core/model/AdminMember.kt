package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * An admin's profile, including its token.
 */
@Serializable
data class AdminMember(
    val id: String,
    val name: String,
    val token: String,
    val role: AdminRole,
)
