/*
 * Exposes the repository's media state as a StateFlow tied to the view model's scope.
 */
package app.perch.feature.media

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.MediaRepository
import app.perch.core.model.MediaState

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MediaHubViewModel(repository: MediaRepository) : ViewModel() {
    /**
     * Null means no value has arrived yet, and collection stops 5 seconds after subscribers leave.
     */
    val state: StateFlow<MediaState?> = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
