/*
 * Turns the repository's flow for one story id into a StateFlow that the story viewer can observe.
 */
package app.perch.feature.stories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.StoryRepository
import app.perch.core.model.Story
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class StoryViewerViewModel(
    storyId: String,
    repository: StoryRepository
) : ViewModel() {
    /**
     * Holds null until the first emission. Collection stops five seconds after the last subscriber
     * leaves, so short gaps keep it running.
     */
    val story: StateFlow<Story?> = repository.story(storyId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
}
