/*
 * Serializable record of one HR request, with its kind, status, display text and preformatted date
 * label.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class HrRequest(
    val id: String,
    val kind: HrRequestKind,
    val title: String,
    val detail: String,
    /** Human-readable date line. */
    val dateLabel: String,
    val status: HrRequestStatus,
)
