/*
 * Reads the profile for an edit screen as a StateFlow and writes edited contact fields back in
 * viewModelScope.
 */
package app.perch.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.ProfileRepository
import app.perch.core.model.UserProfile
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class EditProfileViewModel(
    private val repository: ProfileRepository,
) : ViewModel() {

    /**
     * Null until the repository emits; collection stops five seconds after the last subscriber
     * leaves.
     */
    val profile: StateFlow<UserProfile?> = repository.profile()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), initialValue = null)

    /** Persists all three contact fields, trimmed, then calls [onDone]. */
    fun save(phone: String, email: String, about: String, onDone: () -> Unit) {
        viewModelScope.launch {
            repository.updateContacts(phone.trim(), email.trim(), about.trim())
            // Not reached if updateContacts throws or the scope is cancelled first.
            onDone()
        }
    }
}
