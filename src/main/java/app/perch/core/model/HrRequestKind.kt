/*
 * Serializable set of the four kinds an HR request can take.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class HrRequestKind { Vacation, DayOff, SickLeave, Certificate }
