/*
 * Serializable journey step; a step decoded without reward or status gets zero points and Locked.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class JourneyStep(
    val id: String,
    val title: String,
    val description: String,
    val actionLabel: String,
    val actionRoute: String,
    val rewardPoints: Int = 0,
    val status: JourneyStepStatus = JourneyStepStatus.Locked
)
