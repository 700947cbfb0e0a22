/*
 * Declares flow-based access to the overall stories state and to a single story looked up by id.
 */
package app.perch.core.data

import app.perch.core.model.StoriesState
import app.perch.core.model.Story
import kotlinx.coroutines.flow.Flow

/**
 * The source of story content.
 */
interface StoryRepository {
    fun state(): Flow<StoriesState>
    fun story(id: String): Flow<Story?>
}
