/*
 * Keeps the user's profile in a PersistedFlow and also writes phone, email and about to Settings
 * when it is given. Each field read from settings replaces its default in the starting profile by
 * itself.
 */
package app.perch.core.data

import app.perch.core.model.UserProfile
import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.Flow

/** Mock profile repository. The user's own contact details persist via [settings]. */
class MockProfileRepository(
    private val settings: Settings? = null,
    store: StateStore? = null,
) : ProfileRepository {

    private val profile = PersistedFlow(store, key = "profile", serializer = UserProfile.serializer()) {
        UserProfile(
            "u-me",
            "Анна Смирнова",
            "Менеджер по маркетингу",
            "Офис",
            "10254",
            "1025400788123345",
            6,
            9,
            3,
            phone = settings?.getStringOrNull(KEY_PHONE) ?: "+7 900 000-00-00",
            email = settings?.getStringOrNull(KEY_EMAIL) ?: "a.smirnova@company.example",
            about = settings?.getStringOrNull(KEY_ABOUT)
                ?: "Отвечаю за внутренние коммуникации и бренд работодателя.",
        )
    }

    override fun profile(): Flow<UserProfile> = profile.flow

    /**
     * The flow is updated first, then each key is written to settings; when settings is null, the
     * changes stay only in the PersistedFlow.
     */
    override suspend fun updateContacts(phone: String, email: String, about: String) {
        profile.update { it.copy(phone = phone, email = email, about = about) }
        settings?.putString(KEY_PHONE, phone)
        settings?.putString(KEY_EMAIL, email)
        settings?.putString(KEY_ABOUT, about)
    }

    /**
     * The starting profile and updateContacts use the same keys, so renaming a key stops earlier
     * saved values from being read.
     */
    private companion object {
        const val KEY_PHONE = "profile.phone"
        const val KEY_EMAIL = "profile.email"
        const val KEY_ABOUT = "profile.about"
    }
}
