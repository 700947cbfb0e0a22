/*
 * Serializable three-level confidence scale whose ordinal order runs Low, Medium, High.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchConfidence {
    Low,
    Medium,
    High,
}
