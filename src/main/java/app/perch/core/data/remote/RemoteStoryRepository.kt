/*
 * Serves stories from a shared cached state that each collected flow refreshes from the remote API
 * in the background, recording analytics events; single-story fetches are merged into the same
 * cached list.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.StoryRepository
import app.perch.core.model.AnalyticsContentType
import app.perch.core.model.StoriesState
import app.perch.core.model.Story
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class RemoteStoryRepository(
  private val api: RemotePerchApi,
  cache: JsonCache,
  private val scope: CoroutineScope,
  private val eventTracker: RemoteContentEventTracker,
) : StoryRepository {

  private val stories = CachedState(cache, "cache.stories", StoriesState.serializer())

  /**
   * Each new collection launches a refresh and logs an impression per fetched story; filterNotNull
   * hides the state until something is cached.
   */
  override fun state(): Flow<StoriesState> = stories.state.onStart {
    scope.launch {
      stories.refresh {
        api.stories().also { state ->
          state.stories.forEach { story ->
            eventTracker.impression(AnalyticsContentType.Story, story.id)
          }
        }
      }
    }
  }.filterNotNull()

  override fun story(id: String): Flow<Story?> {
    val flow = stories.state.onStart {
      scope.launch {
        eventTracker.open(AnalyticsContentType.Story, id)
        // A failed fetch leaves the cached list untouched and only logs a warning.
        runCatching { api.story(id) }
          .onSuccess { upsert(it) }
          .onFailure { log.w { "story '$id' refresh failed: ${it.message}" } }
      }
    }
    // Null while nothing is cached or the id is absent, e.g. id "b" against stories [a, c].
    return flow.map { state -> state?.stories?.firstOrNull { it.id == id } }
  }

  // Replaces the cached story with the same id, or appends it if none matches.
  private fun upsert(story: Story) {
    // With no cached state, starts one holding only this story.
    stories.set(
      stories.state.value?.let { state ->
        val updated = if (state.stories.any { it.id == story.id }) {
          // The replacement keeps the old story's position in the list.
          state.stories.map { if (it.id == story.id) story else it }
        } else {
          state.stories + story
        }
        state.copy(stories = updated)
      } ?: StoriesState(stories = listOf(story)),
    )
  }
}
