/*
 * Serializable payload pairing a login with a code string; both are required.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class OtpVerifyRequest(val login: String, val code: String)
