/*
 * Serializable record for one wave of a study, tied to a survey and optionally linked to an
 * earlier wave.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be absent: status then becomes Active and
 * targetResponses zero.
 */
@Serializable
data class ResearchWave(
    val id: String,
    val studyId: String,
    val surveyId: String,
    val previousWaveId: String? = null,
    val label: String,
    val status: ResearchStatus = ResearchStatus.Active,
    val targetResponses: Int = 0,
    val periodStart: String? = null,
    val periodEnd: String? = null,
    val createdAt: String,
    val updatedAt: String,
)
