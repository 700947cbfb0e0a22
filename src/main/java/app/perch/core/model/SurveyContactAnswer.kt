/*
 * Serializable value holding optional contact details and a consent flag, which defaults to false.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyContactAnswer(
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val consent: Boolean = false,
)
