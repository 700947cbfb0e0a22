package app.perch.core.model

import kotlinx.serialization.Serializable

/** A token together with the user's profile. */
@Serializable
data class TokenResponse(
    val token: String,
    val user: UserProfile,
)
