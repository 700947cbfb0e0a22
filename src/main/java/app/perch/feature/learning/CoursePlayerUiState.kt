/*
 * Immutable state for a course player that steps through lessons and then a quiz; the derived
 * properties read from the optional content, so null content gives empty lists and no quiz stage.
 */
package app.perch.feature.learning

import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.CourseLesson
import app.perch.core.model.QuizQuestion
import app.perch.core.model.QuizResult

data class CoursePlayerUiState(
    val course: Course? = null,
    val content: CourseContent? = null,
    /** 0..N-1 — уроки; ≥ N — тест. */
    val step: Int = 0,
    val quizIndex: Int = 0,
    /** questionId → выбранный вариант */
    val answers: Map<String, Int> = emptyMap(),
    val validationError: Boolean = false,
    val result: QuizResult? = null,
) {
    val lessons: List<CourseLesson> get() = content?.lessons ?: emptyList()
    val quiz: List<QuizQuestion> get() = content?.quiz ?: emptyList()
    /**
     * The quiz starts once step reaches the lesson count; with null content this stays false.
     */
    val isQuizStage: Boolean get() = content != null && step >= lessons.size
    val currentLesson: CourseLesson? get() = lessons.getOrNull(step)
    val currentQuestion: QuizQuestion? get() = quiz.getOrNull(quizIndex)

    /** Доля пройденного курса (уроки и часть теста) для полосы прогресса. */
    val progressFraction: Float
        get() {
            // The quiz counts as one extra stage after the lessons: 3 lessons, 4 questions, step
            // 3, quizIndex 2 gives (3 + 0.5) / 4 = 0.875.
            val total = lessons.size + 1
            if (total <= 1 && quiz.isEmpty()) return 0f
            val quizPart = if (isQuizStage && quiz.isNotEmpty()) quizIndex.toFloat() / quiz.size else 0f
            // Caps step so that steps past the last lesson count only as the quiz stage.
            val stageIndex = step.coerceAtMost(lessons.size)
            return ((stageIndex + quizPart) / total).coerceIn(0f, 1f)
        }
}
