/*
 * Serializable three-state status for a journey step: locked, available or done.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
public enum class JourneyStepStatus {
    Locked,
    Available,
    Done
}
