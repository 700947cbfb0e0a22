/*
 * Writes the AI day setting to the layout repository each time it is invoked.
 */
package app.perch.feature.home

import app.perch.core.data.HomeLayoutRepository

class AiDayUpdate(
    private val repository: HomeLayoutRepository,
    private val enabled: Boolean,
    private val aiAssistantEnabled: Boolean,
) {
    suspend operator fun invoke() {
        // True is stored only when both flags are true.
        repository.setAiDay(enabled && aiAssistantEnabled)
    }
}
