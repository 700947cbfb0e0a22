/*
 * Exposes the repository's home layout as state and forwards move, hide and reset edits to the
 * repository in viewModelScope coroutines.
 */
package app.perch.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.HomeLayoutRepository
import app.perch.core.model.HomeLayout
import app.perch.core.model.HomeWidgetIds
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeSettingsViewModel(
    private val repository: HomeLayoutRepository,
) : ViewModel() {

    /**
     * Upstream collection stops five seconds after the last subscriber leaves, so a brief gap
     * keeps it running; the default widget order shows until the first emission.
     */
    val layout: StateFlow<HomeLayout> =
        repository.layout().stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = HomeLayout(HomeWidgetIds.default),
        )

    /**
     * The empty let drops the Job so each action returns Unit; callers do not wait for the write.
     */
    fun move(widgetId: String, delta: Int): Unit = viewModelScope.launch {
        repository.move(widgetId, delta)
    }.let { }

    fun setHidden(widgetId: String, hidden: Boolean): Unit = viewModelScope.launch {
        repository.setHidden(widgetId, hidden)
    }.let { }

    fun reset(): Unit = viewModelScope.launch {
        repository.reset()
    }.let { }
}
