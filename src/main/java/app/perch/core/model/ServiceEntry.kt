package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * JSON field names are camelCase. Optional fields default to null.
 */
@Serializable
data class ServiceEntry(
    val id: String,
    val title: String,
    val icon: String,
    val type: ServiceType,

    val url: String? = null,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val badge: String? = null,

    val moduleId: String? = null,

    val target: String? = null,
)
