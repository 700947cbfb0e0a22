package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Who a post, story or survey is addressed to; the default (no departments) means everyone.
 */
@Serializable
data class Audience(
    val departments: List<String> = emptyList(),
)
