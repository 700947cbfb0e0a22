package app.perch.core.model

import kotlinx.serialization.Serializable

/** Request to invite an admin; `role` defaults to Author. */
@Serializable data class AdminInviteRequest(
    val name: String,
    val role: AdminRole = AdminRole.Author,
)
