/*
 * Serializable set of the five states an idea can be in; encoded by constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class IdeaStatus {
    New,
    Review,
    Accepted,
    Rejected,
    Implemented,
}
