/*
 * Runs the whole app in remote mode against an in-process stub backend and checks behaviour end to
 * end. Each test acts through repositories taken from Koin, then confirms the effect in the stub's
 * store or by a direct RemotePerchApi call. start launches the stub and Koin with its base URL
 * before each test, and stop shuts both down after it, so each test gets a fresh stub. Server
 * state is read only inside store.locked, and flows are awaited with a ten-second cap, so a
 * missing emission fails the test instead of hanging it.
 */
package app.perch.core.network

import app.perch.core.cache.JsonCache
import app.perch.core.data.FeedRepository
import app.perch.core.data.HomeRepository
import app.perch.core.data.LearningRepository
import app.perch.core.data.PointsRepository
import app.perch.core.data.PurchaseResult
import app.perch.core.data.RecognitionRepository
import app.perch.core.data.ShopRepository
import app.perch.core.data.SurveyRepository
import app.perch.core.data.remote.RealtimeChatRepository
import app.perch.core.data.remote.SurveySubmissionRejectedException
import app.perch.core.model.ContentEventType
import app.perch.core.model.CourseStatus
import app.perch.core.model.FeedTab
import app.perch.core.model.ShopPurchaseRequest
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveySubmitRequest
import app.perch.data.AppConfig
import app.perch.data.SignInService
import app.perch.startApp
import app.perch.stub.StubSeed
import app.perch.stub.StubServerHandle
import app.perch.stub.startStubServer

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import org.koin.core.Koin
import org.koin.core.context.stopKoin

/**
 * The app in remote mode (Koin with `remoteEnabled = true`) against the stub backend started
 * in-process on a free port: the remote repositories, [RemotePerchApi] and [RealtimeChatClient]
 * over real HTTP and websockets. Network I/O runs in real time, hence runBlocking.
 */
class RemoteBackendTest {
    private lateinit var stub: StubServerHandle
    private lateinit var koin: Koin
    /**
     * Direct client for the stub. It reads results back from the server and sends requests the
     * repositories do not expose, such as one with a chosen requestId.
     */
    private lateinit var api: RemotePerchApi

    @BeforeTest
    fun start() {
        stub = startStubServer()
        // Koin is started with the stub's URL, so every remote repository talks to this stub.
        koin = startApp(AppConfig(remoteEnabled = true, baseUrl = stub.baseUrl))
        api = koin.get()
    }

    @AfterTest
    fun stop() {
        stopKoin()
        stub.stop()
    }

    /**
     * Reads the balance straight from the stub's store under its lock, bypassing any client-side
     * cache.
     */
    private fun serverBalance(): Int = stub.store.locked { balance() }

    /**
     * Returns the first value that matches predicate; the default accepts the first emission, and
     * withTimeout throws after ten seconds if none comes.
     */
    private suspend fun <T> Flow<T>.awaitFirst(predicate: (T) -> Boolean = { true }): T =
        withTimeout(10_000) { first(predicate) }

    @Test
    fun homeAndFeedComeFromTheServer() = runBlocking {
        val home = koin.get<HomeRepository>().home().awaitFirst()
        assertEquals("Мария", home.userName)
        assertEquals(StubSeed.PulseSurveyId, home.pulse?.id)

        val feed = koin.get<FeedRepository>()
        // News holds the two seeded news posts in this order, and Recognition holds one kudos
        // post.
        assertEquals(listOf("p-safety", "p-canteen"), feed.feed(FeedTab.News).awaitFirst().map { it.id })
        assertEquals(listOf("p-kudos-irina"), feed.feed(FeedTab.Recognition).awaitFirst().map { it.id })
        // Each post the feed showed was reported to the server as an impression.
        val impressions = stub.store.locked { contentEvents.values.filter { it.eventType == ContentEventType.Impression } }
        assertEquals(setOf("p-safety", "p-canteen", "p-kudos-irina"), impressions.map { it.contentId }.toSet())
        // A kudos shows in the Recognition feed at once, by the signed-in user.
        koin.get<RecognitionRepository>().send("Ирина Волкова", "Забота", "Спасибо за помощь", 0)
        // Waiting for a size of two lets the one-post list go by; the new kudos is at index 0.
        assertEquals("Мария Орлова", feed.feed(FeedTab.Recognition).awaitFirst { it.size == 2 }.first().author.name)
    }

    @Test
    fun likeAcknowledgeAndCommentReachTheServer() = runBlocking {
        val feed = koin.get<FeedRepository>()
        // Loads the feed first, so the posts are known before any action on them.
        feed.feed(FeedTab.News).awaitFirst()
        feed.toggleLike("p-canteen")
        feed.acknowledge("p-safety")
        feed.addComment("p-canteen", "Ура")

        // The list grows to three, with the new comment last.
        assertEquals("Ура", feed.comments("p-canteen").awaitFirst { it.size == 3 }.last().text)
        // Re-read from the server: the like, the comment count and the acknowledgement stuck.
        val canteen = api.post("p-canteen")
        assertTrue(canteen.likedByMe)
        // After one like and one comment the counts are 35 and 3; the 34 after unliking below
        // shows the seeded like count.
        assertEquals(35 to 3, canteen.likeCount to canteen.commentCount)
        assertTrue(api.post("p-safety").ackedByMe)
        // A second tap takes the like back.
        feed.toggleLike("p-canteen")
        assertEquals(false to 34, api.post("p-canteen").let { it.likedByMe to it.likeCount })
        // A repeated acknowledgement is a duplicate; a post that asks none refuses it.
        assertEquals("duplicate", api.acknowledge("p-safety").status)
        assertEquals("ack_not_required", api.acknowledge("p-canteen").status)
    }

    @Test
    fun purchaseChargesTheServerOnceAndNeedsEnoughPoints() = runBlocking {
        val shop = koin.get<ShopRepository>()
        val points = koin.get<PointsRepository>()
        shop.state().awaitFirst()
        val before = points.points().awaitFirst().balance

        // The current balance is passed as the app-side balance, so the local check passes; the
        // stub charges 250 for merch-mug.
        assertIs<PurchaseResult.Success>(shop.purchase("merch-mug", before))
        assertEquals(before - 250, serverBalance())
        // The points flow shows the new balance, so the purchase also updated the points
        // repository.
        assertEquals(before - 250, points.points().awaitFirst().balance)

        // The same requestId again answers the first order and charges nothing.
        val first = api.purchase(ShopPurchaseRequest("cert-books", "req-1"))
        val again = api.purchase(ShopPurchaseRequest("cert-books", "req-1"))
        assertTrue(again.duplicate)
        assertEquals(first.order.id, again.order.id)
        // A total drop of 750 is 250 for the mug plus 500 for cert-books, charged once although it
        // was requested twice.
        assertEquals(before - 750, serverBalance())

        // Too few points: refused in the app with the real balance, and by the server when the
        // app's balance is stale; nothing is charged or ordered.
        assertEquals(PurchaseResult.NotEnoughPoints, shop.purchase("extra-dayoff", serverBalance()))
        // 10,000 overstates the balance, so only the server can refuse; the result is only checked
        // not to be Success.
        assertFalse(shop.purchase("extra-dayoff", 10_000) is PurchaseResult.Success)
        assertEquals(before - 750, serverBalance())
        // No order row exists for the item, so neither refusal left an order behind.
        assertTrue(stub.store.locked { orders.none { it.itemId == "extra-dayoff" } })
    }

    @Test
    fun passedQuizPaysItsRewardOnce() = runBlocking {
        val learning = koin.get<LearningRepository>()
        val points = koin.get<PointsRepository>()
        // Baseline taken before any quiz, so the reward is checked relative to it.
        val before = serverBalance()

        // Answer indices per question; with these, course-service is passed and pays 30 points.
        val passed = learning.submitQuiz("course-service", mapOf("q1" to 0, "q2" to 1))
        assertTrue(passed.passed)
        assertEquals(30, passed.rewardPoints)
        assertEquals(before + 30, points.points().awaitFirst().balance)
        // Passing also moves the course to Completed in the repository's list.
        assertEquals(CourseStatus.Completed, learning.courses().awaitFirst().first { it.id == "course-service" }.status)

        // A second pass reports zero reward, and the balance check below confirms nothing was paid
        // twice.
        assertEquals(0, learning.submitQuiz("course-service", mapOf("q1" to 0, "q2" to 1)).rewardPoints)
        // A failed quiz on another course pays nothing.
        assertFalse(learning.submitQuiz("course-safety", mapOf("q1" to 2, "q2" to 0)).passed)
        assertEquals(before + 30, serverBalance())
    }

    @Test
    fun pulseSurveyIsAnsweredOnce() = runBlocking {
        val surveys = koin.get<SurveyRepository>()
        val answers = listOf(SurveyAnswer("mood", listOf("Нормально")), SurveyAnswer("enps", listOf("8")))
        // The server hands back the attempt id that the submits below use.
        val started = surveys.start(StubSeed.PulseSurveyId, "att-1")
        assertEquals("started", started.status)

        // A required answer missing: refused, and the attempt stays open for the full submit.
        assertFailsWith<SurveySubmissionRejectedException> {
            // Only the mood answer is sent, leaving out the required enps answer.
            surveys.submit(StubSeed.PulseSurveyId, SurveySubmitRequest(answers.take(1), attemptId = started.attemptId))
        }
        val before = serverBalance()
        val submitted = surveys.submit(StubSeed.PulseSurveyId, SurveySubmitRequest(answers, attemptId = started.attemptId))
        assertEquals("submitted", submitted.status)
        // The successful submit pays 20 points.
        assertEquals(before + 20, serverBalance())
        // Home hides the answered pulse; a new attempt is answered as a duplicate.
        assertNull(koin.get<HomeRepository>().home().awaitFirst().pulse)
        // A second start with a fresh attempt id is answered duplicate, and the balance below
        // stays the same.
        assertEquals("duplicate", surveys.start(StubSeed.PulseSurveyId, "att-2").status)
        assertEquals(before + 20, serverBalance())
    }

    @Test
    fun unknownSurveyIsNotFoundAndDropsItsCachedCopy() = runBlocking {
        // A missing survey comes back as NotFound, not as an exception.
        assertEquals(RemoteSurveyFetchResult.NotFound, api.surveyResult("gone"))
        assertIs<RemoteSurveyFetchResult.Found>(api.surveyResult(StubSeed.PulseSurveyId))

        // Writes a copy of a seeded survey, with its id changed to gone, under the cache key the
        // repository reads for that id.
        koin.get<JsonCache>().write("cache.survey.gone", Survey.serializer(), StubSeed.surveys.first().copy(id = "gone"))
        // The cached copy may be emitted first; awaiting null shows that the server's NotFound
        // removed it.
        assertNull(koin.get<SurveyRepository>().survey("gone").awaitFirst { it == null })
    }

    @Test
    fun chatMessagesAndTypingGoToTheOtherClientOnly() = runBlocking {
        // A scope of its own with a SupervisorJob, so a failing child does not cancel the others;
        // the finally block cancels it to stop both clients.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            // Two separate clients, each with its own HTTP client, give two connections to the
            // same stub.
            val clientA = RealtimeChatClient(perchHttpClient(), stub.baseUrl, scope)
            val clientB = RealtimeChatClient(perchHttpClient(), stub.baseUrl, scope)
            val a = RealtimeChatRepository(clientA, scope)
            val b = RealtimeChatRepository(clientB, scope)
            // Waits until both clients report connected.
            withTimeout(10_000) { clientA.connected.first { it }; clientB.connected.first { it } }
            delay(300) // the server registers a socket just after the handshake

            a.send("c-ksenia", "Привет")
            // fromMe is false, so B received A's message as someone else's.
            b.messages("c-ksenia").awaitFirst { list -> list.any { it.text == "Привет" && !it.fromMe } }
            a.onTyping("c-hotline")
            // A's typing in c-hotline reaches B as that chat's typing flag.
            b.chats().awaitFirst { chats -> chats.first { it.id == "c-hotline" }.typing }
            b.send("c-ksenia", "Ответ")
            val seenByA = a.messages("c-ksenia").awaitFirst { list -> list.any { it.text == "Ответ" && !it.fromMe } }

            // The sender gets neither its message nor its typing back.
            assertEquals(1, seenByA.count { it.text == "Привет" })
            assertFalse(a.chats().awaitFirst().first { it.id == "c-hotline" }.typing)
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun signInTakesTheIssuedCodeOnce() = runBlocking {
        val signIn = koin.get<SignInService>()
        // request returns true once the stub has issued a code; the test reads that code from the
        // stub's store.
        assertTrue(signIn.request("ivan"))
        val code = stub.store.locked { otpCodes.getValue("ivan").first }

        // A wrong code, the real one with a digit appended, verifies to null.
        assertNull(signIn.verify("ivan", code + "1"))
        // The right code returns a non-blank result.
        assertFalse(signIn.verify("ivan", code).isNullOrBlank())
        // The same code fails a second time, so its first successful verify consumes it.
        assertNull(signIn.verify("ivan", code))
    }
}
