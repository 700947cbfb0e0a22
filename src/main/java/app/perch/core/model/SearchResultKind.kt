package app.perch.core.model

/** The kind of content a [SearchResult] points at. */
enum class SearchResultKind { Post, Person, Course, Article, Idea, Chat, Service }
