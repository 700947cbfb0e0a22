/*
 * Turns the repository's notification flow into screen state and passes user actions to the
 * repository in coroutines tied to the view model's lifetime. The action methods return at once
 * and report no result themselves.
 */
package app.perch.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.NotificationsRepository
import app.perch.core.model.NotificationCategory
import app.perch.core.model.NotificationsState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Exposes the notifications state and the read/category toggle actions. */
class NotificationsViewModel(private val repository: NotificationsRepository) : ViewModel() {
    /**
     * Holds null until the repository first emits; upstream collection stops five seconds after
     * the last collector leaves.
     */
    val state: StateFlow<NotificationsState?> = repository.state()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun markRead(id: String) { viewModelScope.launch { repository.markRead(id) } }
    fun markAllRead() { viewModelScope.launch { repository.markAllRead() } }
    fun toggle(category: NotificationCategory) {
        viewModelScope.launch { repository.toggle(category) }
    }
}
