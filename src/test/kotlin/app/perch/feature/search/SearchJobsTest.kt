package app.perch.feature.search

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest

import app.perch.MockAppTest
import app.perch.clickText
import app.perch.core.data.SearchRepository
import app.perch.core.model.SearchResultKind
import app.perch.designsystem.PerchTheme

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain

/** The search jobs in mock mode: the search screen, its view model and the search behind them. */
@OptIn(ExperimentalTestApi::class, ExperimentalCoroutinesApi::class)
class SearchJobsTest : MockAppTest() {
    /** A colleague and a course are found by part of their names; each result opens its route. */
    @Test
    fun aColleagueAndACourseAreFoundAndOpenTheirRoutes() = runComposeUiTest {
        val routes = mutableListOf<String>()
        setContent { PerchTheme { SearchScreen(onBack = {}, onOpen = { routes += it }) } }
        onNode(hasSetTextAction()).performTextInput("Зайцева")
        clickText("Елена Зайцева")
        onNode(hasSetTextAction()).performTextReplacement("бережлив")
        clickText("Бережливое производство: основы")
        waitForIdle()
        assertEquals(listOf("directory", "course/course-lean"), routes)
    }

    /** A blank query is answered with no sections and without a search in progress. */
    @Test
    fun aBlankSearchShowsNoResultsAndNoError() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        try {
            runTest {
                val search = koin.get<SearchViewModel>()
                backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { search.state.collect {} }
                search.onQueryChange("Зайцева")
                search.state.first { it.query == "Зайцева" && it.sections.isNotEmpty() }
                search.onQueryChange("   ")
                val state = search.state.first { it.query == "   " && !it.searching }
                assertTrue(state.sections.isEmpty())
            }
        } finally {
            Dispatchers.resetMain()
        }
    }

    /**
     * Under two letters nothing is searched; sections come in their fixed order; a module the
     * tenant has switched off (knowledge, HR services) adds nothing even where its text matches.
     */
    @Test
    fun searchNeedsTwoLettersKeepsSectionOrderAndSkipsSwitchedOffModules() = runTest {
        val search = koin.get<SearchRepository>()
        assertTrue(search.search(" л ").isEmpty())
        assertEquals(
            listOf(
                SearchResultKind.Person, SearchResultKind.Post, SearchResultKind.Course,
                SearchResultKind.Chat, SearchResultKind.Service,
            ),
            search.search("лини").map { it.kind },
        )
        assertEquals(listOf(SearchResultKind.Post, SearchResultKind.Chat), search.search("СИЗ").map { it.kind })
        assertTrue(search.search("отпуск").isEmpty())
    }
}
