package app.perch.core.model

/** A labelled group of search results. */
data class SearchSection(
    val kind: SearchResultKind,
    val label: String,
    val results: List<SearchResult>,
)
