/*
 * Counterpart of the backward move: passes a delta of +1 for the given widget.
 */
package app.perch.feature.home

import app.perch.core.data.HomeLayoutRepository

class MoveWidgetForward(
    private val repository: HomeLayoutRepository,
    private val widgetId: String,
) {
    suspend operator fun invoke() {
        repository.move(widgetId, 1)
    }
}
