/*
 * Lists five user statuses; kotlinx.serialization encodes each by its constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class UserStatus {
    Preboarding,
    Active,
    OnLeave,
    Offboarding,
    Alumni,
}
