package app.perch.core.model

import kotlinx.serialization.Serializable

// A single lesson within a Course.
@Serializable
data class CourseLesson(
    val id: String,
    val title: String,
    // Lesson body as an ordered list of text blocks.
    val body: List<String>,
    val completed: Boolean = false,
)
