/*
 * Contract that runs a text query and returns grouped result sections.
 */
package app.perch.core.data

import app.perch.core.model.SearchSection

interface SearchRepository {
    suspend fun search(query: String): List<SearchSection>
}
