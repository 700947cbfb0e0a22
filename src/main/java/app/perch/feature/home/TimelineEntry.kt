package app.perch.feature.home

/** One row of a timeline, with an optional call-to-action. */
data class TimelineEntry(
    val time: String,
    val title: String,
    val subtitle: String?,
    val current: Boolean = false,
    val highlight: Boolean = false,
    val ctaLabel: String? = null,
    val ctaRoute: String? = null,
)
