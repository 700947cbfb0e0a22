package app.perch.core.network

import app.perch.core.model.AssistantAskRequest
import app.perch.core.model.AssistantReply
import app.perch.core.model.CourseContent
import app.perch.core.model.Post
import app.perch.core.model.QuizResult
import app.perch.core.model.QuizSubmission
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder
import app.perch.core.model.StatusResponse
import app.perch.core.model.Story
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class RemotePerchApi(
    private val client: HttpClient,
    private val baseUrl: String,
) {
    suspend fun courseContent(id: String): CourseContent =
        client.get(url("/courses/$id/content")).body()

    /**
     * No request body is sent; the path alone names the lesson.
     */
    suspend fun completeLesson(courseId: String, lessonId: String): StatusResponse =
        client.post(url("/courses/$courseId/lessons/$lessonId/complete")).body()

    /**
     * The answers map is posted as given; an empty map is still sent rather than rejected here.
     */
    suspend fun submitQuiz(courseId: String, answers: Map<String, Int>): QuizResult =
        client.post(url("/courses/$courseId/quiz")) {
            // Declares the body as JSON so the submission object is serialized in that format.
            contentType(ContentType.Application.Json)
            setBody(QuizSubmission(answers))
        }.body()

    suspend fun askAssistant(question: String): AssistantReply =
        client.post(url("/assistant/ask")) {
            contentType(ContentType.Application.Json)
            setBody(AssistantAskRequest(question))
        }.body()

    // Rewrites image links in returned models to full remote addresses.
    private fun resolveMedia(post: Post): Post =
        post.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, post.imageUrl))

    /**
     * Each slide's image is rewritten inside the same list, so slide order and count stay as
     * received.
     */
    private fun resolveMedia(story: Story): Story =
        story.copy(slides = story.slides.map { it.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, it.imageUrl)) })

    private fun resolveMedia(item: ShopItem): ShopItem =
        item.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, item.imageUrl))

    private fun resolveMedia(order: ShopOrder): ShopOrder =
        order.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, order.imageUrl))
}
