package app.perch.core.network

import app.perch.core.model.Comment
import app.perch.core.model.CommentRequest
import app.perch.core.model.Post
import app.perch.core.model.StatusResponse
import app.perch.core.model.Survey
import app.perch.core.model.SurveyEventRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

class RemotePerchApi(
    private val baseUrl: String? = null,
) {
    /**
     * Each instance builds and keeps its own client.
     */
    private val client: HttpClient = HttpClient {
        install(ContentNegotiation) {
            json(
                Json {
                    // Fields the server adds that the models lack are skipped instead of failing
                    // decoding.
                    ignoreUnknownKeys = true
                },
            )
        }
    }

    suspend fun posts(sort: FeedSort): List<Post> = client
        .request(url("/posts?sort=${sort.apiValue}")) {
            method = HttpMethod.Get
        }
        .body()

    suspend fun post(id: String): Post = client
        .request(url("/posts/$id")) {
            method = HttpMethod.Get
        }
        .body()

    suspend fun comments(postId: String): List<Comment> = client
        .request(url("/posts/$postId/comments")) {
            method = HttpMethod.Get
        }
        .body()

    /**
     * Returns the comment list the server sends back after posting, not just the new comment.
     */
    suspend fun addComment(
        postId: String,
        text: String,
    ): List<Comment> = client
        .request(url("/posts/$postId/comments")) {
            method = HttpMethod.Post
            // Without the JSON content type, ContentNegotiation has no serializer to pick for
            // CommentRequest.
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

    internal suspend fun surveyResult(id: String): RemoteSurveyFetchResult {
        val response = client.request(url("/surveys/$id")) {
            method = HttpMethod.Get
        }
        // Only a 404 becomes NotFound; every other status, including other errors, goes on to
        // decoding the body as a Survey.
        if (response.status == HttpStatusCode.NotFound) {
            return RemoteSurveyFetchResult.NotFound
        }
        return RemoteSurveyFetchResult.Found(response.body())
    }

}
