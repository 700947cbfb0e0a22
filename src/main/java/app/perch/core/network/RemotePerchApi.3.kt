package app.perch.core.network

import app.perch.core.model.Comment
import app.perch.core.model.ContentEventIngestRequest
import app.perch.core.model.Post
import app.perch.core.model.StatusResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Every call builds its address with url() from a fixed path and decodes the response body into
 * the declared return type.
 */
class RemotePerchApi(
    private val baseUrl: String,
    private val client: HttpClient = defaultClient(),
) {
    suspend fun completeProvisioning(request: ProvisionCompleteRequest): DeviceCredentialResponse {
        return client.post(url("/provision/complete")) {
            // The JSON content type lets the client's serializer encode the request object as the
            // body.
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

    suspend fun toggleLike(postId: String): Post {
        // Only this response goes through resolveMedia before being returned; the other responses
        // are returned as decoded.
        return resolveMedia(client.post(url("/posts/$postId/like")).body<Post>())
    }

    suspend fun acknowledge(postId: String): StatusResponse {
        return client.post(url("/posts/$postId/ack")).body()
    }

}
