/*
 * Serializable set of the four kinds a shift can be.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable enum class ShiftType { Work, Off, Vacation, Sick }
