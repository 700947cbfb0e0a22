/*
 * Declares the learning contract: observable course lists and per-course content, where content
 * may be null, plus suspend calls that advance progress, complete lessons and grade a submitted
 * quiz.
 */
package app.perch.core.data

import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.QuizResult
import kotlinx.coroutines.flow.Flow

interface LearningRepository {
    fun courses(): Flow<List<Course>>
    fun content(courseId: String): Flow<CourseContent?>
    suspend fun advance(courseId: String)
    suspend fun completeLesson(courseId: String, lessonId: String)
    suspend fun submitQuiz(
        courseId: String,
        answers: Map<String, Int>,
    ): QuizResult
}
