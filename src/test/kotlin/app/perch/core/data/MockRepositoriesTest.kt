/*
 * Exercises the mock repositories that appModule binds, straight through Koin rather than the UI.
 * It checks the rules each one keeps: once-per-id point accruals, shop purchase checks, survey
 * attempt ownership and versioning, quiz pass marks, Home layout edits, per-user idea votes and
 * ordered journey steps. MockAppTest clears Settings and starts a fresh Koin before each test, so
 * seeded data starts the same every time. Rewards from several repositories land in the one points
 * ledger, so checks compare balance() against a value read earlier. A new Settings-backed instance
 * shows what was persisted.
 */
package app.perch.core.data

import app.perch.MockAppTest
import app.perch.core.model.CourseStatus
import app.perch.core.model.HomeLayout
import app.perch.core.model.HomeWidgetIds
import app.perch.core.model.JourneyStepStatus
import app.perch.core.model.QuizResult
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveySettings
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.model.UserStatus
import app.perch.di.appModule

import com.russhwolf.settings.Settings

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

/** The rules the mock data layer holds, on the repositories as [appModule] builds them. */
class MockRepositoriesTest : MockAppTest() {
    /**
     * This is a getter, so each use asks the Koin of the running test instead of holding an
     * instance from an earlier one.
     */
    private val points get() = koin.get<PointsRepository>()

    /**
     * Reads the balance from the first value the points flow emits.
     */
    private suspend fun balance() = points.points().first().balance

    @Test
    fun pointsLedgerAccruesAndAccruesOncePerId() = runTest {
        val start = balance()
        points.accrue("Бонус", 50)
        points.accrueOnce("reward-1", "Награда", 30)
        // accrue always adds, while accrueOnce keys on its id, so this second reward-1 call adds
        // nothing: 50 + 30 = 80 in all, with one reward-1 entry.
        points.accrueOnce("reward-1", "Награда", 30)
        val state = points.points().first()
        assertEquals(start + 80, state.balance)
        assertEquals(1, state.transactions.count { it.id == "reward-1" })
        // Newest first.
        assertEquals(listOf(30, 50), state.transactions.take(2).map { it.amount })
    }

    @Test
    fun shopPurchaseChecksItemOptionsBalanceAndStock() = runTest {
        val shop = koin.get<ShopRepository>()
        // An unknown item id gives Unknown even with a large balance, and a balance of 189 is
        // refused for the mug.
        assertEquals(PurchaseResult.Unknown, shop.purchase("nope", 10_000))
        assertEquals(PurchaseResult.NotEnoughPoints, shop.purchase("mug", 189))
        // Required options missing; then a value outside the group and a group the item lacks.
        assertEquals(PurchaseResult.InvalidOptions(listOf("size", "color")), shop.purchase("hoodie", 10_000))
        // Only the failing groups are listed: the out-of-range size and engraving, which the
        // hoodie lacks; the valid color is left out.
        assertEquals(
            PurchaseResult.InvalidOptions(listOf("size", "engraving")),
            shop.purchase("hoodie", 10_000, mapOf("size" to "XXL", "color" to "Мятный", "engraving" to "A")),
        )
        // The top-up lets the balance cover four power banks and the hoodie. Each purchase passes
        // the live balance() as the points on hand.
        points.accrue("Пополнение", 5_000)
        val before = balance()
        // Four in stock: four sales, then sold out, each charged once.
        repeat(4) { assertIs<PurchaseResult.Success>(shop.purchase("powerbank", balance())) }
        assertEquals(PurchaseResult.Unavailable, shop.purchase("powerbank", balance()))
        // Four sales at 700 each lower the balance by 2,800, and the Unavailable attempt charges
        // nothing.
        assertEquals(before - 4 * 700, balance())
        val hoodie = shop.purchase("hoodie", balance(), mapOf("size" to "M", "color" to "Мятный"))
        // The order keeps exactly the options that were chosen.
        assertEquals(mapOf("size" to "M", "color" to "Мятный"), assertIs<PurchaseResult.Success>(hoodie).order.selectedOptions)
        val state = shop.state().first()
        assertEquals(0, state.items.single { it.id == "powerbank" }.stock)
        // Counting distinct ids checks that no two orders share an id.
        assertEquals(6, state.orders.map { it.id }.distinct().size)
    }

    @Test
    fun surveyAttemptsKeepTheirOwnerVersionAndTimeLimit() = runTest {
        // assertIs both checks that the bound repository is the mock and casts it, so the test can
        // call its members directly.
        val surveys = assertIs<MockSurveyRepository>(koin.get<SurveyRepository>())
        val id = "pulse-week"
        val answers = listOf(SurveyAnswer("q-mood", listOf("🙂 Хорошо")))
        // Starting a1 makes alice its owner; a second start by her resumes it, and bob is refused
        // for both start and submit.
        assertEquals("started", surveys.start(id, "a1", respondentKey = "alice", surveyVersion = 1).status)
        // Another respondent may not take over the attempt.
        assertFailsWith<SurveyAttemptOwnerConflictException> { surveys.start(id, "a1", respondentKey = "bob") }
        assertFailsWith<SurveyAttemptOwnerConflictException> {
            surveys.submit(id, SurveySubmitRequest(answers, attemptId = "a1", respondentKey = "bob"))
        }
        assertEquals("resumed", surveys.start(id, "a1", respondentKey = "alice").status)
        // A version the survey does not have yet.
        assertFailsWith<SurveyVersionConflictException> { surveys.start(id, "a2", respondentKey = "carol", surveyVersion = 2) }
        // Edits need the stored version; once attempts exist, only non-definition edits pass.
        val current = surveys.survey(id).first()!!
        // An edit that expects version 0 is refused and reports the stored version, 1.
        assertEquals(SurveyReplaceResult.VersionConflict(1), surveys.replaceSurvey(id, 0, current.copy(title = "Пульс")))
        // Dropping questions changes the definition, which is locked now that a1 exists. A
        // title-only change passes and bumps the version to 2.
        assertEquals(SurveyReplaceResult.DefinitionLocked, surveys.replaceSurvey(id, 1, current.copy(questions = current.questions.take(1))))
        assertEquals(2, assertIs<SurveyReplaceResult.Updated>(surveys.replaceSurvey(id, 1, current.copy(title = "Пульс"))).current.version)
        // New attempts need the current version; the open one keeps the version it began on.
        assertFailsWith<SurveyVersionConflictException> { surveys.start(id, "a3", respondentKey = "dave", surveyVersion = 1) }
        // a1 still submits on version 1, the version it began on, although the survey is now at 2.
        val submit = SurveySubmitRequest(answers, attemptId = "a1", respondentKey = "alice", surveyVersion = 1)
        assertEquals("submitted", surveys.submit(id, submit).status)
        // Resending the same request reports duplicate, and submissions hold the answers just
        // once.
        assertEquals("duplicate", surveys.submit(id, submit).status)
        assertEquals(listOf(answers), surveys.submissions().first()[id])

        surveys.createSurvey(Survey("timed", "На время", settings = SurveySettings(timeLimitMinutes = 1)))
        // A one-minute limit against a duration of 60 seconds is refused, so reaching the limit
        // already counts as exceeding it.
        assertFailsWith<SurveyTimeLimitExceededException> {
            surveys.submit("timed", SurveySubmitRequest(answers, attemptId = "t1", durationSeconds = 60))
        }

        // A saved draft is not a submission: its answers and duration count once it is submitted.
        surveys.createSurvey(Survey("draft", "Черновик", settings = SurveySettings(savePartial = true)))
        assertEquals("saved", surveys.savePartial("draft", "d1", answers, durationSeconds = 5).status)
        // The created survey has an entry in both maps, an empty list rather than a missing key,
        // and the saved draft adds nothing to either.
        assertEquals(emptyList(), surveys.submissions().first()["draft"])
        assertEquals(emptyList(), surveys.submissionDurations().first()["draft"])
    }

    @Test
    fun quizPassesAtThresholdAndRewardsOnce() = runTest {
        val learning = koin.get<LearningRepository>()
        val course = "course-electro"
        suspend fun status() = learning.courses().first().single { it.id == course }.status
        val start = balance()
        // One of three correct is below the pass mark and leaves the course Assigned.
        assertEquals(QuizResult(1, 3, passed = false), learning.submitQuiz(course, mapOf("el-q1" to 1, "el-q2" to 0)))
        assertEquals(CourseStatus.Assigned, status())
        // Two of three is the pass mark; unknown keys are ignored.
        assertEquals(QuizResult(2, 3, true, 20), learning.submitQuiz(course, mapOf("el-q1" to 1, "el-q2" to 2, "x" to 1)))
        assertEquals(CourseStatus.Completed, status())
        // A later perfect score still passes but pays 0, as the 20 points come only with the first
        // pass; advance adds nothing either, so the balance ends at start + 20.
        assertEquals(QuizResult(3, 3, true, 0), learning.submitQuiz(course, mapOf("el-q1" to 1, "el-q2" to 2, "el-q3" to 1)))
        learning.advance(course)
        assertEquals(start + 20, balance())
    }

    @Test
    fun homeLayoutMovesHidesResetsAndPersists() = runTest {
        val layout = koin.get<HomeLayoutRepository>()
        layout.move(HomeWidgetIds.Schedule, 1)
        layout.move(HomeWidgetIds.Deadline, 1) // already last: no change
        layout.setHidden(HomeWidgetIds.QuickActions, true)
        val expected = HomeLayout(listOf("actions", "schedule", "deadline"), hidden = setOf("actions"))
        assertEquals(expected, layout.layout().first())
        // A new repository over fresh Settings reads back the same layout, so each edit was
        // written to Settings, not only held in memory.
        assertEquals(expected, SettingsHomeLayoutRepository(Settings()).layout().first())
        layout.reset()
        // After reset the stored layout is the default order with nothing hidden.
        assertEquals(HomeLayout(HomeWidgetIds.default), SettingsHomeLayoutRepository(Settings()).layout().first())
        // A saved order that lacks newer widgets gets them appended.
        Settings().putString("home.layout", """{"order":["deadline"]}""")
        // Ids missing from the saved order are appended after it: deadline stays first, then
        // schedule and actions follow.
        assertEquals(listOf("deadline", "schedule", "actions"), SettingsHomeLayoutRepository(Settings()).layout().first().order)
    }

    @Test
    fun ideaVotesCountOncePerUser() = runTest {
        val ideas = koin.get<IdeaRepository>()
        // stateFor works out votedByMe for the user it is given; u1 is the default.
        suspend fun idea(user: String = "u1") = ideas.stateFor(user).first().ideas.single { it.id == "i2" }
        assertEquals(28, idea().votes)
        assertIs<IdeaVoteResult.Changed>(ideas.setVote("i2", "u1", true))
        assertIs<IdeaVoteResult.Unchanged>(ideas.setVote("i2", "u1", true))
        assertIs<IdeaVoteResult.Changed>(ideas.setVote("i2", "u7", true))
        // From the seeded 28, u1 and u7 each add one for 30; u1's repeat vote is Unchanged and
        // adds nothing.
        assertEquals(30, idea().votes)
        assertTrue(idea("u7").votedByMe)
        assertFalse(idea("u8").votedByMe)
        // toggleVote takes no user, yet it removes u1's vote: the count drops to 29 and votedByMe
        // turns false for u1.
        ideas.toggleVote("i2")
        assertEquals(29, idea().votes)
        assertFalse(idea().votedByMe)
        // The seeded "voted by me" counts as the demo user's vote.
        assertIs<IdeaVoteResult.Unchanged>(ideas.setVote("i1", "u1", true))
        assertEquals(IdeaVoteResult.NotFound, ideas.setVote("nope", "u1", true))
    }

    @Test
    fun journeyStepsCompleteInOrderAndRewardOnce() = runTest {
        val journey = koin.get<JourneyRepository>()
        // Resets progress so the test begins at the first step whatever earlier state held.
        journey.resetToPreboarding()
        suspend fun statuses() = journey.state().first().steps.map { it.status }
        val (available, locked, done) = Triple(JourneyStepStatus.Available, JourneyStepStatus.Locked, JourneyStepStatus.Done)
        assertEquals(listOf(available, locked, locked, locked), statuses())
        journey.completeStep("s-safety") // out of order: ignored
        assertEquals(listOf(available, locked, locked, locked), statuses())
        val start = balance()
        // s-pass, s-team and s-safety complete in order, and the repeated s-safety checks that a
        // done step pays only once. Together they leave s-kudos Available.
        listOf("s-pass", "s-team", "s-safety", "s-safety").forEach { journey.completeStep(it) }
        assertEquals(listOf(done, done, done, available), statuses())
        assertEquals(start + 40, balance())
        // userStatus stays Preboarding until the last step, s-kudos, is done, and then turns
        // Active.
        assertEquals(UserStatus.Preboarding, journey.currentState().userStatus)
        journey.completeStep("s-kudos")
        assertEquals(UserStatus.Active, journey.currentState().userStatus)
        // Progress survives a new instance.
        assertTrue(MockJourneyRepository(points, Settings()).currentState().completed)
    }
}
