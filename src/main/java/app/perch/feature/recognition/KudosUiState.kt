/*
 * Immutable snapshot of colleagues and point budget that the kudos form renders.
 */
package app.perch.feature.recognition

import app.perch.core.model.Colleague

data class KudosUiState(
    val colleagues: List<Colleague> = emptyList(),
    val budget: Int = 0,
    val sent: Boolean = false,
)
