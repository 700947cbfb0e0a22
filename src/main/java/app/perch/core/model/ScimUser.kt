package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * SCIM user resource.
 */
@Serializable
data class ScimUser(
    val id: String,
    val userName: String,
    val displayName: String,
    val active: Boolean = true,
)
