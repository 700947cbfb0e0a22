/*
 * Hides the widget given at construction by setting its hidden flag to true in the repository.
 */
package app.perch.feature.home

import app.perch.core.data.HomeLayoutRepository

class HideWidget(
    private val repository: HomeLayoutRepository,
    private val widgetId: String,
) {
    suspend operator fun invoke() {
        repository.setHidden(widgetId, true)
    }
}
