package app.perch.core.model

/** The ordered questions a user will see, and whether the path ended. */
data class SurveyPath(
    val questions: List<SurveyQuestion>,
    val ended: Boolean,
)
