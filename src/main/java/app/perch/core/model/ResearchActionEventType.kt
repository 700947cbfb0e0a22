/*
 * Lists the two kinds of action status change, each serialized by its constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchActionEventType {
    Completed,
    Reopened,
}
