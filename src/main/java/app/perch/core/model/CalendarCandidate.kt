package app.perch.core.model

import kotlin.time.Instant

/** A start time paired with a step count. */
internal data class CalendarCandidate(val start: Instant, val steps: Int)
