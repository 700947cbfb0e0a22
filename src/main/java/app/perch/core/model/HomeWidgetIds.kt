package app.perch.core.model

/**
 * IDs for the Home feed widgets.
 */
object HomeWidgetIds {
    const val Schedule = "schedule"
    const val QuickActions = "actions"
    const val Deadline = "deadline"

    /**
     * Contains every id declared above, each exactly once.
     */
    val default: List<String> = listOf(Schedule, QuickActions, Deadline)
}
