package app.perch.core.model

import kotlinx.serialization.Serializable

// A Course carries ordered Lessons plus a final quiz.
@Serializable
data class CourseContent(
    val courseId: String,
    val lessons: List<CourseLesson>,
    val quiz: List<QuizQuestion>,
    // The minimum quiz score required to pass.
    val passThreshold: Int,
)
