/*
 * Wraps a Ktor HttpClient as one typed client for the server's /api/v1 routes, from sign-in by
 * one-time code through feed, surveys, shop and courses. Each method builds a full address with
 * url(), sends a GET, POST or PUT, optionally with a JSON body, and decodes the response into its
 * return type. Models that carry image links go through one of the private resolveMedia overloads
 * before they are returned; tenant config calls resolveRemoteMediaUrl directly. The class keeps no
 * state of its own between calls beyond the client and baseUrl.
 */
package app.perch.core.network

import app.perch.core.model.Achievement
import app.perch.core.model.AssistantAskRequest
import app.perch.core.model.AssistantReply
import app.perch.core.model.Colleague
import app.perch.core.model.Comment
import app.perch.core.model.CommentRequest
import app.perch.core.model.ContentEventIngestRequest
import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.FeedTab
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.OtpRequest
import app.perch.core.model.OtpVerifyRequest
import app.perch.core.model.PointsState
import app.perch.core.model.Post
import app.perch.core.model.QuizResult
import app.perch.core.model.QuizSubmission
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder
import app.perch.core.model.ShopPurchaseReceipt
import app.perch.core.model.ShopPurchaseRequest
import app.perch.core.model.StatusResponse
import app.perch.core.model.StoriesState
import app.perch.core.model.Story
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyAttemptSaveRequest
import app.perch.core.model.SurveyAttemptStartRequest
import app.perch.core.model.SurveyEventRequest
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.model.TenantConfig
import app.perch.core.model.TokenResponse
import app.perch.core.model.UserProfile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Because client comes first and has a default, a caller who keeps the default client must pass
 * baseUrl by name, as in RemotePerchApi(baseUrl = base).
 */
class RemotePerchApi(
    private val client: HttpClient = defaultClient(),
    private val baseUrl: String,
) {

    /**
     * Joins baseUrl, the fixed /api/v1 prefix and path with no separator added, so path must begin
     * with a slash: baseUrl B and path /home give B/api/v1/home.
     */
    private fun url(path: String): String =
        "$baseUrl/api/v1${path}"

    /**
     * First step of sign-in: sends the login wrapped in OtpRequest and returns only the server's
     * status.
     */
    suspend fun requestOtp(login: String): StatusResponse =
        client.post(url("/auth/otp/request")) {
            contentType(ContentType.Application.Json)
            setBody(OtpRequest(login))
        }.body()

    /**
     * Sends the same login together with the received code; the TokenResponse goes back to the
     * caller, and this class neither stores it nor adds it to later requests.
     */
    suspend fun verifyOtp(login: String, code: String): TokenResponse =
        client.post(url("/auth/otp/verify")) {
            contentType(ContentType.Application.Json)
            setBody(OtpVerifyRequest(login, code))
        }.body()

    // Media URLs from the server may be relative, so they are resolved against the base URL.
    suspend fun tenantConfig(): TenantConfig {
        val response = client.get(url("/tenant/config")).body<TenantConfig>()
        // Only branding.logoUrl and each services entry's imageUrl are rewritten; every other
        // field is returned exactly as decoded.
        val branding = response.branding.copy(
            logoUrl = resolveRemoteMediaUrl(baseUrl, response.branding.logoUrl),
        )
        val services =
            response.services.map { entry ->
                entry.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, entry.imageUrl))
            }
        return response.copy(
            branding = branding,
            services = services,
        )
    }

    suspend fun home(): HomeSnapshot =
        client.get(url("/home")).body()

    /**
     * The tab becomes the query value through queryValue(); each decoded post then has its
     * imageUrl resolved, and list order is kept.
     */
    suspend fun feed(tab: FeedTab): List<Post> =
        client.get(url("/feed?tab=${tab.queryValue()}")).body<List<Post>>().map { resolveMedia(it) }

    suspend fun post(id: String): Post =
        resolveMedia(client.get(url("/posts/$id")).body<Post>())

    /**
     * Only the stories list is replaced; other StoriesState fields are carried over unchanged by
     * copy.
     */
    suspend fun stories(): StoriesState =
        client.get(url("/stories")).body<StoriesState>().let { state ->
            state.copy(stories = state.stories.map { resolveMedia(it) })
        }

    suspend fun story(id: String): Story =
        resolveMedia(client.get(url("/stories/$id")).body<Story>())

    /**
     * Posts the request object unchanged and returns the decoded credential; rotateCredential
     * below follows the same shape on its own route.
     */
    suspend fun completeProvisioning(request: ProvisionCompleteRequest): DeviceCredentialResponse {
        return client.post(url("/provision/complete")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun rotateCredential(request: DeviceCredentialRotateRequest): DeviceCredentialResponse {
        return client.post(url("/provision/credentials/rotate")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun uploadDeviceStateJson(request: DeviceStateEnvelope?): DeviceSyncResponse {
        return client.post(url("/device/state")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun recordContentEvent(request: ContentEventIngestRequest?): StatusResponse {
        return client.post(url("/analytics/content-events")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    suspend fun comments(postId: String): List<Comment> {
        return client.get(url("/posts/$postId/comments")).body()
    }

    /**
     * Each call is a POST with no body; the Post in the response has its imageUrl resolved before
     * it is returned.
     */
    suspend fun toggleLike(postId: String): Post {
        return resolveMedia(client.post(url("/posts/$postId/like")).body<Post>())
    }

    suspend fun acknowledge(postId: String): StatusResponse {
        return client.post(url("/posts/$postId/ack")).body()
    }

    /**
     * Uses request() with an explicit GET, which sends the same request as client.get; the sort
     * contributes its apiValue to the query string.
     */
    suspend fun posts(sort: FeedSort): List<Post> = client
        .request(url("/posts?sort=${sort.apiValue}")) {
            method = HttpMethod.Get
        }
        .body()

    /**
     * The text is wrapped in CommentRequest, and the response is decoded as a list of comments,
     * not as a single new comment.
     */
    suspend fun addComment(
        postId: String,
        text: String,
    ): List<Comment> = client
        .request(url("/posts/$postId/comments")) {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(CommentRequest(text))
        }
        .body()

    suspend fun survey(id: String): Survey = client
        .request(url("/surveys/$id")) {
            method = HttpMethod.Get
        }
        .body()

    suspend fun recordSurveyEvent(
        id: String,
        request: SurveyEventRequest?,
    ): StatusResponse = client
        .request(url("/surveys/$id/events")) {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(request)
        }
        .body()

    /**
     * Unlike survey(), a 404 is returned as NotFound instead of being decoded; any other status is
     * handed to body() and the result is wrapped in Found.
     */
    internal suspend fun surveyResult(id: String): RemoteSurveyFetchResult {
        val response = client.request(url("/surveys/$id")) {
            method = HttpMethod.Get
        }
        if (response.status == HttpStatusCode.NotFound) {
            return RemoteSurveyFetchResult.NotFound
        }
        return RemoteSurveyFetchResult.Found(response.body())
    }

    /**
     * Every call suspends until the response is decoded into its return type; nothing here catches
     * client or decoding errors, so they reach the caller.
     */
    // A null request is sent as an empty (NullBody) payload.
    suspend fun startSurvey(surveyId: String, request: SurveyAttemptStartRequest?): SurveyAttemptResponse =
        client.post(url("/surveys/$surveyId/attempts")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    // A null request is sent as an empty (NullBody) payload.
    suspend fun saveSurveyAttempt(surveyId: String, attemptId: String, request: SurveyAttemptSaveRequest?): SurveyAttemptResponse =
        client.put(url("/surveys/$surveyId/attempts/$attemptId")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()


    // ---- Surveys -------------------------------------------------------

    suspend fun submitSurvey(surveyId: String, request: SurveySubmitRequest): SurveySubmissionResponse =
        client.post(url("/surveys/$surveyId/answers")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    // ---- Points --------------------------------------------------------

    suspend fun points(): PointsState = client.get(url("/points")).body()

    // ---- Shop ----------------------------------------------------------

    suspend fun shopItems(): List<ShopItem> =
        client.get(url("/shop/items")).body<List<ShopItem>>().map(::resolveMedia)

    /**
     * The reference ::resolveMedia picks the ShopOrder overload from the list's element type;
     * shopItems above picks the ShopItem overload the same way.
     */
    suspend fun shopOrders(): List<ShopOrder> =
        client.get(url("/shop/orders")).body<List<ShopOrder>>().map(::resolveMedia)

    // ---- Achievements --------------------------------------------------

    suspend fun achievements(): List<Achievement> =
        client.get(url("/achievements")).body()

    /**
     * Posts to the same /shop/orders path that shopOrders reads with GET; only the receipt's
     * nested order has its image resolved, and the other receipt fields stay as decoded.
     */
    suspend fun purchase(request: ShopPurchaseRequest): ShopPurchaseReceipt {
        val receipt: ShopPurchaseReceipt = client.post(url("/shop/orders")) {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
        return receipt.copy(order = resolveMedia(receipt.order))
    }

    suspend fun profile(): UserProfile {
        return client.get(url("/profile")).body()
    }

    suspend fun directory(): List<Colleague> {
        return client.get(url("/directory")).body()
    }

    suspend fun courses(): List<Course> {
        return client.get(url("/courses")).body()
    }

    /**
     * A POST with no body; the course id in the path is the only input, and the answer is a plain
     * status.
     */
    suspend fun advanceCourse(id: String): StatusResponse {
        return client.post(url("/courses/$id/advance")).body()
    }

    suspend fun courseContent(id: String): CourseContent =
        client.get(url("/courses/$id/content")).body()

    /**
     * Both ids go into the path as given, so the lesson is identified within its course; no body
     * is sent.
     */
    suspend fun completeLesson(courseId: String, lessonId: String): StatusResponse =
        client.post(url("/courses/$courseId/lessons/$lessonId/complete")).body()

    /**
     * The answers map, with String keys and Int values, is wrapped as QuizSubmission and sent as
     * given; an empty map is still posted.
     */
    suspend fun submitQuiz(courseId: String, answers: Map<String, Int>): QuizResult =
        client.post(url("/courses/$courseId/quiz")) {
            contentType(ContentType.Application.Json)
            setBody(QuizSubmission(answers))
        }.body()

    /**
     * The question is wrapped in AssistantAskRequest; the reply is decoded as is, with no media
     * resolution.
     */
    suspend fun askAssistant(question: String): AssistantReply =
        client.post(url("/assistant/ask")) {
            contentType(ContentType.Application.Json)
            setBody(AssistantAskRequest(question))
        }.body()

    // Rewrites image links in returned models to full remote addresses.
    private fun resolveMedia(post: Post): Post =
        post.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, post.imageUrl))

    /**
     * Each slide's imageUrl is resolved in place, and slide order is kept, while the story's own
     * fields stay as decoded.
     */
    private fun resolveMedia(story: Story): Story =
        story.copy(slides = story.slides.map { it.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, it.imageUrl)) })

    /**
     * Same rewrite as the Post overload, applied to a shop item's imageUrl.
     */
    private fun resolveMedia(item: ShopItem): ShopItem =
        item.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, item.imageUrl))

    private fun resolveMedia(order: ShopOrder): ShopOrder =
        order.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, order.imageUrl))
}
