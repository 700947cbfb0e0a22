/*
 * Holds serializable survey funnel counts, each null when absent, plus a coverage label defaulting
 * to "untracked".
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyFunnel(
    val impressions: Int? = null,
    val started: Int? = null,
    val completed: Int? = null,
    val abandoned: Int? = null,
    val questionViews: Int? = null,
    val trackingCoverage: String = "untracked",
)
