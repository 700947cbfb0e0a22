/*
 * Lists the five statuses an action can hold, each serialized by its constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchActionStatus {
    Planned,
    InProgress,
    Blocked,
    Done,
    Cancelled,
}
