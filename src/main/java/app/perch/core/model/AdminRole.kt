/*
 * Three serializable roles, each encoded by its constant name by default.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/** Administration roles. */
@Serializable
enum class AdminRole {
    Author,
    Publisher,
    Owner,
}
