/*
 * Profile screen state; both parts default to null before data arrives.
 */
package app.perch.feature.profile

import app.perch.core.model.PointsState
import app.perch.core.model.UserProfile

data class ProfileUiState(
    val profile: UserProfile? = null,
    val points: PointsState? = null,
)
