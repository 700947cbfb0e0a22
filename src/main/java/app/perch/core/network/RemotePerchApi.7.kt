package app.perch.core.network

import app.perch.core.model.Colleague
import app.perch.core.model.Course
import app.perch.core.model.ShopPurchaseReceipt
import app.perch.core.model.ShopPurchaseRequest
import app.perch.core.model.StatusResponse
import app.perch.core.model.UserProfile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Every call resolves its path through url().
 */
class RemotePerchApi(
    private val baseUrl: String,
    private val client: HttpClient,
) {

    suspend fun purchase(request: ShopPurchaseRequest): ShopPurchaseReceipt {
        val receipt: ShopPurchaseReceipt = client.post(url("/shop/orders")) {
            // Marks the body as JSON so the client serializes the request as JSON.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
        // Callers get the order after resolveMedia, not the one the server sent; the rest of the
        // receipt is unchanged.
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

    suspend fun advanceCourse(id: String): StatusResponse {
        return client.post(url("/courses/$id/advance")).body()
    }

}
