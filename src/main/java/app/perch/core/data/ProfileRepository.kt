/*
 * Contract for streaming the user profile and replacing its phone, email and about text in a
 * single call.
 */
package app.perch.core.data

import app.perch.core.model.UserProfile
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    fun profile(): Flow<UserProfile>

    suspend fun updateContacts(
        phone: String,
        email: String,
        about: String,
    )
}

private const val PhoneKey = "profile.phone"

private const val EmailKey = "profile.email"

private const val AboutKey = "profile.about"
