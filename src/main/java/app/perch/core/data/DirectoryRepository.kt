/*
 * Contract exposing a stream of the colleague directory list.
 */
package app.perch.core.data

import app.perch.core.model.Colleague
import kotlinx.coroutines.flow.Flow

interface DirectoryRepository {
    fun colleagues(): Flow<List<Colleague>>
}
