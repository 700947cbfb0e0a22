/*
 * Exposes the user's points as a StateFlow for the progress screen.
 */
package app.perch.feature.progress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.PointsRepository
import app.perch.core.model.PointsState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class ProgressViewModel(
    pointsRepository: PointsRepository,
) : ViewModel() {

    /**
     * Null until the first emission; upstream stays active five seconds after the last subscriber
     * leaves.
     */
    val state: StateFlow<PointsState?> =
        pointsRepository.points()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), initialValue = null)
}
