/*
 * Serializable payload holding a single login string and no other fields.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class OtpRequest(val login: String)
