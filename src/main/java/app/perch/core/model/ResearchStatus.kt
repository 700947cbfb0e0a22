/*
 * Seven serializable research status values, encoded by name; this enum sets no transition rules.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchStatus {
    Planned,
    Draft,
    Active,
    Live,
    Paused,
    Closed,
    Archived
}
