/*
 * Holds a report's title, summary, ordered sections and publish time as serializable data.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class PublicResearchReport(
    val title: String,
    val summary: String,
    val sections: List<PublicResearchReportSection>,
    val publishedAt: String,
)
