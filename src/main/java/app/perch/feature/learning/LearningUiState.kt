/*
 * Screen data: catalog visibility, assigned courses, and unassigned courses keyed by category.
 */
package app.perch.feature.learning

import app.perch.core.model.Course

data class LearningUiState(
    val showCatalog: Boolean = false,
    val assigned: List<Course> = emptyList(),
    val catalog: Map<String, List<Course>> = emptyMap(),
)
