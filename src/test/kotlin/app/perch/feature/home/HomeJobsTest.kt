package app.perch.feature.home

import app.perch.MockViewModelTest
import app.perch.core.data.AssistantRepository
import app.perch.core.model.FeedTab
import app.perch.di.appModule
import app.perch.feature.post.PostViewModel
import app.perch.feature.survey.SurveyPhase
import app.perch.feature.survey.SurveyViewModel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

import org.koin.core.parameter.parametersOf

/** The Home jobs that live in view models, in mock mode, on the view models [appModule] builds. */
@OptIn(ExperimentalCoroutinesApi::class)
class HomeJobsTest : MockViewModelTest() {
    @Test
    fun theThreeFeedTabsShowTheirOwnPosts() = runTest {
        val home = koin.get<HomeViewModel>()
        subscribe(home.state)
        val shown = FeedTab.entries.associateWith { tab ->
            home.selectTab(tab)
            home.state.first { s -> s.selectedTab == tab && s.posts.isNotEmpty() && s.posts.all { it.tab == tab } }
                .posts.map { it.id }
        }
        assertEquals(listOf("p-ack-safety", "p-line3", "p-family-day", "p-quarter"), shown[FeedTab.News])
        assertEquals(listOf("p-blog-igor"), shown[FeedTab.Blogs])
        assertEquals(listOf("p-kudos-olga"), shown[FeedTab.Recognition])
    }

    /** Likes and the acknowledgement given on Home are the post's own: its screen shows them too. */
    @Test
    fun likingTwoPostsAndAcknowledgingOneUpdatesTheFeedAndThePosts() = runTest {
        val home = koin.get<HomeViewModel>()
        subscribe(home.state)
        home.state.first { it.posts.isNotEmpty() }

        home.toggleLike("p-line3")
        home.toggleLike("p-family-day")
        home.acknowledge("p-ack-safety")

        val posts = home.state.first { s -> s.posts.any { it.ackedByMe } }.posts.associateBy { it.id }
        assertEquals(215 to true, posts.getValue("p-line3").let { it.likeCount to it.likedByMe })
        assertEquals(57 to true, posts.getValue("p-family-day").let { it.likeCount to it.likedByMe })
        assertEquals(listOf("p-ack-safety"), posts.values.filter { it.ackedByMe }.map { it.id })
        assertFalse(posts.getValue("p-quarter").likedByMe)
        val post = koin.get<PostViewModel> { parametersOf("p-line3") }
        subscribe(post.state)
        assertTrue(post.state.first { it.post != null }.post!!.likedByMe)
    }

    /**
     * The pulse option becomes the answer to the survey's first question, which the attempt then
     * skips; an index outside that question's options is no answer at all.
     */
    @Test
    fun thePulseOptionIsPreselectedOnlyWhenTheFirstQuestionHasIt() = runTest {
        suspend fun started(option: Int) = koin.get<SurveyViewModel> { parametersOf("pulse-week", option) }.run {
            subscribe(state)
            state.first { it.survey != null }
            start()
            state.first { it.phase == SurveyPhase.Questions }
        }
        val tapped = started(2)
        assertEquals(setOf(2), tapped.answerFor("q-mood").selected)
        assertEquals("q-enps", tapped.currentQuestionId)

        val outside = started(4)
        assertTrue(outside.answerFor("q-mood").selected.isEmpty())
        assertEquals("q-mood", outside.currentQuestionId)
    }

    /**
     * A blank question gets the digest, digest words the digest as an answer, keywords their
     * canned answer, anything else the search's results as actions (the first one primary), or
     * an apology without actions when nothing is found.
     */
    @Test
    fun theAssistantAnswersByKeywordAndFallsBackToSearch() = runTest {
        val assistant = koin.get<AssistantRepository>()

        val digest = assistant.ask("   ")
        assertFalse(digest.fromQuestion)
        assertEquals("Пока вас не было — у вас 3 новых уведомления; минутный пульс-опрос ждёт ответа.", digest.text)
        assertEquals(listOf("notifications", "shop"), digest.actions.map { it.route })
        assertEquals(digest.copy(fromQuestion = true), assistant.ask("Что нового?"))

        assertEquals(listOf("survey-dashboard/pulse-week"), assistant.ask("Как там eNPS?").actions.map { it.route })

        val found = assistant.ask("Зайцева")
        assertEquals(listOf("Елена Зайцева" to "directory"), found.actions.map { it.label to it.route })
        assertTrue(found.actions.single().primary)

        val nothing = assistant.ask("квантовый телепорт")
        assertTrue(nothing.text.startsWith("Пока не нашла ничего по запросу «квантовый телепорт»"))
        assertTrue(nothing.actions.isEmpty())
    }

    /** An answer that comes after a newer question, or after the way back to the digest, is dropped. */
    @Test
    fun aLateAnswerGivesWayToANewerQuestionAndToTheDigest() = runTest {
        val assistant = koin.get<AssistantRepository>()
        var answered = CompletableDeferred<Unit>()
        val slowOnNews = object : AssistantRepository by assistant {
            override suspend fun ask(question: String) =
                assistant.ask(question).also { if (question == "Что нового?") answered.await() }
        }
        val aiDay = AiDayViewModel(koin.get(), slowOnNews, koin.get())
        subscribe(aiDay.state)
        val digest = aiDay.state.first { it.reply != null }.reply

        aiDay.ask("Что нового?")
        aiDay.ask("Как там eNPS?")
        answered.complete(Unit)
        assertEquals(listOf("survey-dashboard/pulse-week"), aiDay.state.value.reply?.actions?.map { it.route })

        answered = CompletableDeferred()
        aiDay.ask("Что нового?")
        aiDay.backToDigest()
        answered.complete(Unit)
        assertEquals(digest, aiDay.state.value.reply)
    }
}
