/*
 * Implements the learning repository on top of the remote API, keeping the course list in a
 * persisted cache and course contents in an in-memory map. Collecting either read flow starts a
 * background fetch in the given scope. Each action logs and swallows API failures, then re-pulls
 * course state. Advance and quiz also refresh points.
 */
package app.perch.core.data.remote

import app.perch.core.cache.JsonCache
import app.perch.core.data.LearningRepository
import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.QuizResult
import app.perch.core.network.RemotePerchApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

/**
 * Courses backed by the remote API. An action (advance / complete / quiz) calls the API, then the
 * affected state is refreshed from the server. Reads render cache-first; offline an action is
 * best-effort and the data simply doesn't change.
 */
class RemoteLearningRepository(
    private val api: RemotePerchApi,
    cache: JsonCache,
    private val scope: CoroutineScope,
    private val pointsRepository: RemotePointsRepository,
) : LearningRepository {

    private val courses = CachedState(cache, "cache.courses", ListSerializer(Course.serializer()))
    /**
     * Contents are keyed by course id and kept only in memory; a fetch replaces an entry and
     * nothing removes one.
     */
    private val contents = MutableStateFlow<Map<String, CourseContent>>(emptyMap())

    /**
     * Every new collector launches a refresh, and null values are dropped, so collectors receive
     * nothing until a list exists.
     */
    override fun courses(): Flow<List<Course>> =
        courses.state.onStart { scope.launch { courses.refresh { api.courses() } } }.filterNotNull()

    /**
     * Emits null for this id until its fetch succeeds; a failed fetch leaves the map unchanged, so
     * any earlier value stays.
     */
    override fun content(courseId: String): Flow<CourseContent?> =
        contents.onStart {
            scope.launch {
                runCatching { api.courseContent(courseId) }
                    .onSuccess { con -> contents.update { it + (courseId to con) } }
                    .onFailure { err -> log.w { "course content failed: ${err.message}" } }
            }
        }
            .map { it[courseId] }

    override suspend fun advance(courseId: String) {
        // Best-effort: a no-op offline, then refresh course state regardless.
        runCatching { api.advanceCourse(courseId) }
            .onFailure { log.w { "advance failed offline: ${it.message}" } }
        // Runs even when the advance call failed, so the course list still reflects the server.
        courses.refresh { api.courses() }
        pointsRepository.refresh()
    }

    override suspend fun completeLesson(courseId: String, lessonId: String) {
        // A failure to re-pull content is ignored silently, keeping the old entry.
        runCatching { api.completeLesson(courseId, lessonId) }
            .onFailure { log.w { "completeLesson failed: ${it.message}" } }
        // Re-pull the course content after completing the lesson.
        runCatching { api.courseContent(courseId) }
            .onSuccess { con -> contents.update { it + (courseId to con) } }
        courses.refresh { api.courses() }
    }

    override suspend fun submitQuiz(courseId: String, answers: Map<String, Int>): QuizResult {
        // On failure it returns a zero result marked not passed and skips both refreshes.
        val result = runCatching { api.submitQuiz(courseId, answers) }
            .onFailure { log.w { "submitQuiz failed: ${it.message}" } }
            .getOrElse { return QuizResult(correct = 0, total = 0, passed = false) }
        courses.refresh { api.courses() }
        pointsRepository.refresh()
        return result
    }
}
