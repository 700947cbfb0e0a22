package app.perch.feature.hr

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.HrRepository
import app.perch.core.model.HrRequestKind
import app.perch.core.model.HrState
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * View model for the HR screen.
 */
class HrViewModel(
    private val repository: HrRepository,
) : ViewModel() {

    /** The HR screen's state; `null` until the repository emits. */
    val state: StateFlow<HrState?> = repository.state().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = null,
    )

    /** Submit an HR request, then call [onDone]. */
    fun submit(kind: HrRequestKind, detail: String, onDone: () -> Unit) {
        // onDone runs only after repository.submit returns normally. If submit throws, or the view
        // model is cleared first and its scope cancelled, onDone is never called.
        viewModelScope.launch {
            repository.submit(kind, detail)
            onDone()
        }
    }
}
