/*
 * Four priority levels declared lowest first, so ordinals run from Low 0 to Critical 3.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchPriority {
    Low,
    Medium,
    High,
    Critical,
}
