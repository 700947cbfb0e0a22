/*
 * Serializable summary of content impressions, opens, open rate and per-item metrics.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentAnalytics(
    val totalImpressions: Int,
    val totalOpens: Int,
    val openRate: Double,
    val items: List<ContentMetricItem>,
)
