/*
 * Serializable step record whose done flag defaults to false when the field is absent.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class OffboardingStep(
    val id: String,
    val title: String,
    val description: String,
    val done: Boolean = false,
)
