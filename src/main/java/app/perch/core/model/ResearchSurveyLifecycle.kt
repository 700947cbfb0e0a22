/*
 * Bundles a program, study and wave id into one serializable value.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding requires all three keys.
 */
@Serializable
data class ResearchSurveyLifecycle(
    val programId: String,
    val studyId: String,
    val waveId: String,
)
