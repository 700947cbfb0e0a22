/*
 * Holds a serializable page of SCIM users and its total count.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Nothing here ties totalResults to resources.size.
 */
@Serializable
data class ScimUserList(
    val totalResults: Int,
    val resources: List<ScimUser>,
)
