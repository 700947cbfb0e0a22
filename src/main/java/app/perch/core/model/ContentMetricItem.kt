/*
 * Per-item content metrics: impression and open counts with an open rate.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Serialized field names follow the property names.
 */
@Serializable
data class ContentMetricItem(
    val contentType: AnalyticsContentType,
    val contentId: String,
    val title: String,
    val impressions: Int,
    val opens: Int,
    val openRate: Double,
)
