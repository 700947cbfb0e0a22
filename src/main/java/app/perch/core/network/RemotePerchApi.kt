package app.perch.core.network

import app.perch.core.model.HomeSnapshot
import app.perch.core.model.OtpRequest
import app.perch.core.model.OtpVerifyRequest
import app.perch.core.model.StatusResponse
import app.perch.core.model.TenantConfig
import app.perch.core.model.TokenResponse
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

    /**
     * Path is appended as is, so it must start with "/" and baseUrl should not end with one;
     * "/home" becomes "<baseUrl>/api/v1/home".
     */
    private fun url(path: String): String =
        "$baseUrl/api/v1${path}"

    suspend fun requestOtp(login: String): StatusResponse =
        client.post(url("/auth/otp/request")) {
            contentType(ContentType.Application.Json)
            setBody(OtpRequest(login))
        }.body()

    suspend fun verifyOtp(login: String, code: String): TokenResponse =
        client.post(url("/auth/otp/verify")) {
            contentType(ContentType.Application.Json)
            setBody(OtpVerifyRequest(login, code))
        }.body()

    // Media URLs from the server may be relative, so they are resolved against the base URL.
    suspend fun tenantConfig(): TenantConfig {
        val response = client.get(url("/tenant/config")).body<app.perch.core.model.TenantConfig>()
        val branding = response.branding.copy(
            logoUrl = resolveRemoteMediaUrl(baseUrl, response.branding.logoUrl),
        )
        // Order and count of services are kept; an empty list stays empty.
        val services =
            response.services.map { entry ->
                entry.copy(imageUrl = resolveRemoteMediaUrl(baseUrl, entry.imageUrl))
            }
        // Every field except branding and services is carried over unchanged from the server
        // response.
        return response.copy(
            branding = branding,
            services = services,
        )
    }

    suspend fun home(): HomeSnapshot =
        client.get(url("/home")).body()

}
