/*
 * Runs a course's lesson-and-quiz player by combining the matching course from the repository's
 * course list, that course's content and a local state flow into one screen state. The local state
 * holds the step, quiz index, answers, validation flag and result, and only the action methods
 * below change it. Each action reads state.value and then updates the local state. Saving lesson
 * progress and submitting the quiz run in viewModelScope coroutines.
 */
package app.perch.feature.learning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.LearningRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Owns the state machine for the course lesson and quiz player. */
class CoursePlayerViewModel(
    private val courseId: String,
    private val repository: LearningRepository
) : ViewModel() {

    /**
     * The state combine emits again whenever this flow or either repository flow changes.
     */
    private val local = MutableStateFlow(PlayerLocalState())

    val state: StateFlow<CoursePlayerUiState> = combine(
        repository.courses().map { courses -> courses.firstOrNull { it.id == courseId } },
        repository.content(courseId),
        local
    ) { course, content, localState ->
        CoursePlayerUiState(
            course = course,
            content = content,
            step = localState.step,
            quizIndex = localState.quizIndex,
            answers = localState.answers,
            validationError = localState.validationError,
            result = localState.result
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CoursePlayerUiState())

    init {
        viewModelScope.launch {
            // Waits for the first non-null content and starts at the first unfinished lesson, or
            // at lessons.size when none is unfinished. For example, three completed lessons give
            // step 3.
            val content = repository.content(courseId).filterNotNull().first()
            val firstIncomplete = content.lessons.indexOfFirst { !it.completed }
            local.update { it.copy(step = if (firstIncomplete >= 0) firstIncomplete else content.lessons.size) }
        }
    }

    fun nextLesson() {
        // If there is no current lesson, there is nothing to complete.
        val lesson = state.value.currentLesson ?: return
        val step = state.value.step
        viewModelScope.launch {
            repository.completeLesson(courseId, lesson.id)
            // The step advances only after completeLesson returns, so if it throws the player
            // stays on the same lesson. It moves one past the lesson tapped, so a second tap on the
            // same lesson before the save returns does not skip the next one.
            local.update { it.copy(step = step + 1) }
        }
    }

    fun back() {
        val current = state.value
        // Once a result exists, back does nothing until retry clears the result.
        if (current.result != null) return
        when {
            // Inside the quiz, back goes to the earlier question first. The step moves back only
            // from the first question, and quizIndex resets to 0.
            current.isQuizStage && current.quizIndex > 0 -> local.update {
                it.copy(quizIndex = it.quizIndex - 1, validationError = false)
            }
            current.step > 0 -> local.update { it.copy(step = it.step - 1, quizIndex = 0, validationError = false) }
        }
    }

    fun selectOption(questionId: String, option: Int) = local.update {
        // A new pick for the same questionId replaces the earlier one in the map.
        it.copy(
            answers = it.answers + (questionId to option),
            validationError = false
        )
    }

    fun nextQuestion() {
        val current = state.value
        val question = current.currentQuestion ?: return
        // An unanswered question sets the error flag and does not advance.
        if (!current.answers.containsKey(question.id)) {
            local.update { it.copy(validationError = true) }
            return
        }
        if (current.quizIndex < current.quiz.lastIndex) {
            local.update { it.copy(quizIndex = it.quizIndex + 1) }
        } else {
            // Submits the answers as they were read before launch, and sets the result only after
            // submitQuiz returns.
            viewModelScope.launch {
                val result = repository.submitQuiz(courseId, current.answers)
                local.update { it.copy(result = result) }
            }
        }
    }

    /**
     * Keeps step, so the quiz restarts from question 0 with no answers.
     */
    fun retry() = local.update {
        it.copy(quizIndex = 0, answers = emptyMap(), validationError = false, result = null)
    }
}
