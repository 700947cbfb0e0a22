/*
 * Serializable set of the four statuses an HR request can carry.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class HrRequestStatus { Submitted, InReview, Approved, Rejected }
