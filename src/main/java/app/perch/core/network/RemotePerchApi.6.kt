package app.perch.core.network

import app.perch.core.model.Achievement
import app.perch.core.model.PointsState
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOrder
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * One suspend call per endpoint, each built from url(path). Only the shop lists pass through
 * resolveMedia; the other responses come back as decoded.
 */
class RemotePerchApi(
    private val client: HttpClient,
) {

    // ---- Surveys -------------------------------------------------------

    suspend fun submitSurvey(id: String, request: SurveySubmitRequest): SurveySubmissionResponse =
        client.post(url("/surveys/$id/answers")) {
            // Declares the body as JSON so the client's serializer encodes the request object to
            // match.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()

    // ---- Points --------------------------------------------------------

    suspend fun points(): PointsState = client.get(url("/points")).body()

    // ---- Shop ----------------------------------------------------------

    suspend fun shopItems(): List<ShopItem> =
        client.get(url("/shop/items")).body<List<ShopItem>>().map(::resolveMedia)

    /**
     * Each order goes through resolveMedia, as shop items do; an empty list stays empty.
     */
    suspend fun shopOrders(): List<ShopOrder> =
        client.get(url("/shop/orders")).body<List<ShopOrder>>().map(::resolveMedia)

    // ---- Achievements --------------------------------------------------

    suspend fun achievements(): List<Achievement> =
        client.get(url("/achievements")).body()
}
