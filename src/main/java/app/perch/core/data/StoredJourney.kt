package app.perch.core.data

import app.perch.core.model.UserStatus
import kotlinx.serialization.Serializable

/** The completed items and status of a user's journey. */
@Serializable
internal data class StoredJourney(val completed: Set<String>, val status: UserStatus)
