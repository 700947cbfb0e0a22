/*
 * Holds the search text, the chosen unit (null means all), the unit choices and the matching
 * colleagues.
 */
package app.perch.feature.directory

import app.perch.core.model.Colleague

data class DirectoryUiState(
    val query: String = "",
    val unitFilter: String? = null,
    val units: List<String> = emptyList(),
    val colleagues: List<Colleague> = emptyList(),
)
