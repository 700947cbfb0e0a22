/*
 * Merges the profile and points streams into one ProfileUiState for the profile screen.
 */
package app.perch.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.PointsRepository
import app.perch.core.data.ProfileRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ProfileViewModel(
    profileRepository: ProfileRepository,
    pointsRepository: PointsRepository,
) : ViewModel() {

    /**
     * combine emits only once both flows have emitted, then on each new value from either; until
     * then subscribers see an empty ProfileUiState.
     */
    val state: StateFlow<ProfileUiState> =
        combine(
            profileRepository.profile(),
            pointsRepository.points(),
        ) { profile, points ->
            ProfileUiState(profile = profile, points = points)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ProfileUiState())
}
