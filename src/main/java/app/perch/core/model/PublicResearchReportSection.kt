/*
 * One titled block of report text, nested in a report's sections list when serialized.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PublicResearchReportSection(
    val title: String,
    val body: String,
)
