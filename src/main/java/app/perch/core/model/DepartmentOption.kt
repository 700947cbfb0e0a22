package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * A selectable department together with its member count.
 */
@Serializable
data class DepartmentOption(
    val name: String,
    val memberCount: Int,
)
