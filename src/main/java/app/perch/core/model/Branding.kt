/*
 * Serializable app branding; name and seed color are required, logo and dark seed are optional,
 * and dynamic color is on by default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Branding(
    val appName: String,
    val logoUrl: String? = null,
    val seedColor: String,
    val darkSeedColor: String? = null,
    val useDynamicColor: Boolean = true,
)
