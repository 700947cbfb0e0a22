/*
 * Enumerates four survey states; kotlinx serialization encodes each by its constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class SurveyStatus {
    Draft,
    Active,
    Paused,
    Closed,
}
