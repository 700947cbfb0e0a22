/*
 * Declares a single observable stream of media feed state.
 */
package app.perch.core.data

import app.perch.core.model.MediaState
import kotlinx.coroutines.flow.Flow

/**
 * Media feed state.
 */
interface MediaRepository {
    fun state(): Flow<MediaState>
}
