/*
 * Holds one user's profile as an immutable record that kotlinx.serialization can encode and
 * decode.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Only the first six fields lack defaults; the counts start at zero.
 */
@Serializable
data class UserProfile(
    val id: String,
    val fullName: String,
    val position: String,
    val unit: String,
    val employeeNumber: String,
    val cardNumber: String,
    val recognitionCount: Int = 0,
    val postCount: Int = 0,
    val yearsInCompany: Int = 0,
    val preboarding: Boolean = false,
    val phone: String = "",
    val email: String = "",
    val about: String = "",
)
