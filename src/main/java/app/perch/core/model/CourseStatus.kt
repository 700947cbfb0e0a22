package app.perch.core.model

import kotlinx.serialization.Serializable

// Progress through an assigned Course.
@Serializable
enum class CourseStatus { Assigned, InProgress, Completed }
