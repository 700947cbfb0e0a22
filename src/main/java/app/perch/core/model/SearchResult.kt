package app.perch.core.model

/**
 * One result inside a [SearchSection].
 */
data class SearchResult(
    val kind: SearchResultKind,
    val title: String,
    val subtitle: String,
    val route: String,
)
