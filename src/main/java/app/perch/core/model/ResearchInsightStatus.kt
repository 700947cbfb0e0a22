/*
 * Six serializable insight states, encoded by their constant names by default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchInsightStatus {
    New,
    Reviewed,
    Accepted,
    Dismissed,
    Actioned,
    Archived,
}
