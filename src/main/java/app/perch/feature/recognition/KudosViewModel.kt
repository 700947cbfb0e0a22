/*
 * Merges the directory's colleague stream with the recognition budget stream into one screen
 * state, and forwards kudos to the recognition repository. A separate flag turns true after the
 * repository send call returns, and the screen watches that flag to close itself.
 */
package app.perch.feature.recognition

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.perch.core.data.DirectoryRepository
import app.perch.core.data.RecognitionRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class KudosViewModel(
    directoryRepository: DirectoryRepository,
    private val recognitionRepository: RecognitionRepository,
) : ViewModel() {

    /**
     * The state is shared while collected and kept upstream five seconds after the last collector
     * leaves; it starts from an empty default until both sources have emitted.
     */
    val state: StateFlow<KudosUiState> = combine(
        directoryRepository.colleagues(),
        recognitionRepository.budget(),
    ) { colleagues, budget ->
        KudosUiState(colleagues = colleagues, budget = budget)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), KudosUiState())

    /** Monthly budget allowance. */
    val monthlyBudget: Int get() = recognitionRepository.monthlyBudget

    private val _sent = MutableStateFlow(false)
    val sent: StateFlow<Boolean> = _sent

    fun send(recipient: String, value: String, text: String, points: Int) {
        viewModelScope.launch {
            recognitionRepository.send(recipient, value, text, points)
            _sent.value = true
        }
    }
}
