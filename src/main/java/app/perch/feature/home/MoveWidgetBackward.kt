/*
 * Moves the widget given at construction backward by passing a delta of -1 to the repository.
 */
package app.perch.feature.home

import app.perch.core.data.HomeLayoutRepository

class MoveWidgetBackward(
    private val repository: HomeLayoutRepository,
    private val widgetId: String,
) {
    suspend operator fun invoke() {
        repository.move(widgetId, -1)
    }
}
