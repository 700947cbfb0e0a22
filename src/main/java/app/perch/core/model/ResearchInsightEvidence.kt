/*
 * Serializable evidence record where only id and label are required; every other field defaults to
 * null when absent.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ResearchInsightEvidence(
    val id: String,
    val label: String,
    val source: String? = null,
    val quote: String? = null,
    val questionId: String? = null,
    val responseCount: Int? = null,
    val value: String? = null,
)
