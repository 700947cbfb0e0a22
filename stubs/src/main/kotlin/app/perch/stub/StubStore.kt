// Stand-in for the app's backend, for local runs and tests: the in-memory state of the stub server.
package app.perch.stub

import app.perch.core.model.Comment
import app.perch.core.model.ContentEvent
import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.PointsState
import app.perch.core.model.PointsTransaction
import app.perch.core.model.Post
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAttempt
import app.perch.core.model.SurveyEvent
import kotlin.time.Instant

/**
 * Everything the stub knows, for one acting user (the seeded one: the app sends no token header).
 * Every read-modify-write runs inside [locked], so each effect is committed before the response.
 */
internal class StubStore(val clock: () -> Instant) {
    private val lock = Any()
    private var sequence = 0L

    val profile = StubSeed.profile
    val directory = StubSeed.directory
    val tenant = StubSeed.tenant

    val posts = StubSeed.posts.associateByTo(LinkedHashMap()) { it.id }
    val comments: MutableMap<String, MutableList<Comment>> =
        StubSeed.comments.mapValuesTo(HashMap()) { it.value.toMutableList() }
    val contentEvents = LinkedHashMap<String, ContentEvent>()

    val stories = StubSeed.stories
    val seenStories = HashSet<String>()

    /** Balance = [openingBalance] + the signed sum of [ledger] (newest first). */
    val openingBalance = StubSeed.openingBalance
    val ledger = StubSeed.ledger.toMutableList()

    val shopItems = StubSeed.shopItems.associateByTo(LinkedHashMap()) { it.id }
    val orders = StubSeed.orders.toMutableList()
    val ordersByRequest = HashMap<String, Pair<String, ShopOrder>>()

    val courses = StubSeed.courses.associateByTo(LinkedHashMap<String, Course>()) { it.id }
    val contents = StubSeed.contents.associateByTo(HashMap<String, CourseContent>()) { it.courseId }

    val surveys = StubSeed.surveys.associateByTo(LinkedHashMap<String, Survey>()) { it.id }
    val attempts = HashMap<String, MutableList<SurveyAttempt>>()
    val surveyEvents = HashMap<String, LinkedHashMap<String, SurveyEvent>>()

    /** login → (code, wrong tries); token → login. */
    val otpCodes = HashMap<String, Pair<String, Int>>()
    val tokens = HashMap<String, String>()

    fun <T> locked(block: StubStore.() -> T): T = synchronized(lock) { block() }

    fun now(): Instant = clock()

    fun nextId(prefix: String): String = "$prefix-${++sequence}"

    fun balance(): Int = openingBalance + ledger.sumOf { it.amount }

    fun points(): PointsState = PointsState(balance(), ledger.toList())

    /**
     * Books [amount] under [transactionId] unless a transaction with that id exists; returns whether
     * it was booked. Stable ids make rewards "once".
     */
    fun bookOnce(transactionId: String, title: String, amount: Int): Boolean {
        if (ledger.any { it.id == transactionId }) return false
        ledger.add(0, PointsTransaction(transactionId, title, amount, dateLabel(now())))
        return true
    }

    fun post(id: String): Post = posts[id] ?: notFound("post_not_found")

    fun item(id: String): ShopItem? = shopItems[id]
}
