/*
 * Serializable set of four RSVP answers, encoded by constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class RsvpStatus {
    None,
    Going,
    Maybe,
    NotGoing,
}
