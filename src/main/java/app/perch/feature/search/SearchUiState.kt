package app.perch.feature.search

import app.perch.core.model.SearchSection

/** Everything the search screen renders, derived from the current query. */
data class SearchUiState(
    val query: String = "",
    val sections: List<SearchSection> = emptyList(),
    /** True while a query of at least two characters (after trimming) is being matched and sections aren't ready yet. */
    val searching: Boolean = false,
)
