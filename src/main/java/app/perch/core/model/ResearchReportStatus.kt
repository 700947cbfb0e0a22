/*
 * the three serializable states a research report can hold
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * kotlinx encodes constants by name, so renaming one changes serialized output
 */
@Serializable
enum class ResearchReportStatus {
    Draft,
    Published,
    Revoked,
}
