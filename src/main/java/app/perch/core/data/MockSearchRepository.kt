/*
 * Builds global search results by reading the current value of each repository's flow once,
 * matching the trimmed query case-insensitively against a few text fields, and mapping matches
 * into SearchResult rows grouped by kind. The knowledge and ideas sources are read only when the
 * tenant enables those modules. Services must be enabled for the tenant and must get a route from
 * serviceRoute, which also decides where a service card navigates. Sections come back in a fixed
 * order, with empty ones dropped.
 */
package app.perch.core.data

import app.perch.core.model.FeedTab
import app.perch.core.model.SearchResult
import app.perch.core.model.SearchResultKind
import app.perch.core.model.SearchSection
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType
import app.perch.core.model.TenantConfig
import kotlinx.coroutines.flow.first

class MockSearchRepository(
    private val feed: FeedRepository,
    private val directory: DirectoryRepository,
    private val learning: LearningRepository,
    private val knowledge: KnowledgeRepository,
    private val ideas: IdeaRepository,
    private val chats: ChatRepository,
    private val tenant: TenantConfig,
) : SearchRepository {
    override suspend fun search(query: String): List<SearchSection> {
        val normalized = query.trim()
        // Queries shorter than two characters after trimming yield no sections, so " a " trims to
        // "a" and returns an empty list.
        if (normalized.length < 2) return emptyList()

        // Every feed tab is read. A tab whose flow throws adds nothing instead of failing the
        // search. A post on several tabs is kept once, at its first occurrence.
        val posts = FeedTab.entries
            .flatMap { tab -> runCatching { feed.feed(tab).first() }.getOrDefault(emptyList()) }
            .distinctBy { it.id }
            .filter { normalized.hit(it.title) || normalized.hit(it.body) || normalized.hit(it.author.name) }
            .map {
                SearchResult(
                    kind = SearchResultKind.Post,
                    title = it.title,
                    subtitle = "Лента · ${it.author.name}",
                    route = "post/${it.id}",
                )
            }

        // Unlike the feed tabs, this read and the other sources below are not wrapped in
        // runCatching, so an exception here ends the whole search.
        val people = directory.colleagues().first()
            .filter { normalized.hit(it.name) || normalized.hit(it.position) || normalized.hit(it.unit) }
            .map {
                // Every person result routes to the same directory screen, not to a per-person
                // route.
                SearchResult(
                    kind = SearchResultKind.Person,
                    title = it.name,
                    subtitle = "${it.position} · ${it.unit}",
                    route = "directory",
                )
            }

        val courses = learning.courses().first()
            .filter { normalized.hit(it.title) || normalized.hit(it.category) }
            .map {
                SearchResult(
                    kind = SearchResultKind.Course,
                    title = it.title,
                    subtitle = "Обучение · ${it.category}",
                    route = "course/${it.id}",
                )
            }

        val articles = if (tenant.isModuleEnabled("knowledge")) {
            knowledge.state().first().articles
                .filter {
                    // An article matches if any single paragraph of its body contains the query,
                    // as well as on its title or summary.
                    normalized.hit(it.title) ||
                        normalized.hit(it.summary) ||
                        it.body.any { paragraph -> normalized.hit(paragraph) }
                }
                .map {
                    SearchResult(
                        kind = SearchResultKind.Article,
                        title = it.title,
                        subtitle = "База знаний · ${it.summary}",
                        route = "article/${it.id}",
                    )
                }
        } else emptyList()

        val ideaResults = if (tenant.isModuleEnabled("ideas")) {
            ideas.state().first().ideas
                .filter {
                    normalized.hit(it.title) || normalized.hit(it.description)
                }
                .map {
                    SearchResult(
                        kind = SearchResultKind.Idea,
                        title = it.title,
                        subtitle = "Банк идей · ${it.authorName}",
                        route = "ideas",
                    )
                }
        } else emptyList()

        val chatResults = chats.chats().first()
            .filter { normalized.hit(it.title) || it.subtitle?.let { subtitle -> normalized.hit(subtitle) } == true || normalized.hit(it.lastMessage) }
            .map {
                SearchResult(
                    kind = SearchResultKind.Chat,
                    title = it.title,
                    subtitle = "Чаты · ${it.lastMessage}",
                    route = "chat/${it.id}",
                )
            }

        // A service is dropped if it is disabled, does not match on its title or nullable
        // subtitle, or has no route from serviceRoute.
        val services = tenant.services
            .filter(tenant::isServiceEnabled)
            .filter { normalized.hit(it.title) || it.subtitle?.let { subtitle -> normalized.hit(subtitle) } == true }
            .mapNotNull { service ->
                serviceRoute(service)?.let {
                    SearchResult(
                        kind = SearchResultKind.Service,
                        title = service.title,
                        subtitle = "Сервисы",
                        route = it,
                    )
                }
            }

        // Section order is fixed regardless of match counts: people, feed, knowledge base,
        // learning, ideas, chats, services.
        return listOf(
            SearchSection(SearchResultKind.Person, "Люди", people),
            SearchSection(SearchResultKind.Post, "Лента", posts),
            SearchSection(SearchResultKind.Article, "База знаний", articles),
            SearchSection(SearchResultKind.Course, "Обучение", courses),
            SearchSection(SearchResultKind.Idea, "Идеи", ideaResults),
            SearchSection(SearchResultKind.Chat, "Чаты", chatResults),
            SearchSection(SearchResultKind.Service, "Сервисы", services),
        ).filter { it.results.isNotEmpty() }
    }

    /**
     * The receiver is the query and the argument is the searched text, so "ann".hit("Anna") is
     * true.
     */
    private fun String.hit(text: String): Boolean {
        return text.contains(this, ignoreCase = true)
    }
}

/** The route that a service card opens, or null where the app has none for it. */
fun serviceRoute(service: ServiceEntry): String? {
    return when (service.type) {
        // External and webview services never get an in-app route.
        ServiceType.External,
        ServiceType.Webview,
        -> null
        ServiceType.ChatBot -> {
            // Without an explicit target, the id "hotline" becomes "c-hotline" and any other id is
            // used as it stands.
            val target = service.target ?: if (service.id == "hotline") "c-hotline" else service.id
            // The target must be non-blank, at most 80 characters long, and contain only letters,
            // digits, '-' or '_'. Otherwise the result is null, so "a/b" gives no route.
            // isLetterOrDigit also accepts non-Latin letters.
            target.takeIf { it.isNotBlank() && it.length <= 80 && it.all { char -> char.isLetterOrDigit() || char == '-' || char == '_' } }
                ?.let { "chat/$it" }
        }
        ServiceType.Internal,
        ServiceType.Dashboard,
        -> {
            val target = service.target ?: service.id
            // Only the listed targets pass through unchanged. "surveys" is rewritten to
            // "survey/pulse-week", and any other target gives null, so that service is left out of
            // the search results.
            when (target) {
                "survey-dashboard/pulse-week",
                "journey",
                "shifts",
                "events",
                "directory",
                "offboarding",
                "shop",
                "ideas",
                "media",
                "hr",
                "org",
                "learning",
                "knowledge",
                "survey/pulse-week",
                -> target
                "surveys" -> "survey/pulse-week"
                else -> null
            }
        }
    }
}
