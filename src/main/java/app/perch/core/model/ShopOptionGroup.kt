/*
 * Serializable option group with allowed values; groups default to required.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShopOptionGroup(
    val id: String,
    val title: String,
    val values: List<String>,
    val required: Boolean = true,
)
