/*
 * Names the three publication states, which kotlinx serialization encodes by constant name by
 * default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class PublicationStatus {
    Draft,
    Published,
    Scheduled,
}
