/*
 * Holds one survey attempt's answers plus optional identity, version, duration, sequence and
 * occurrence fields as a kotlinx-serializable value.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts missing keys: absent answers become an empty
 * list and every other absent field becomes null.
 */
@Serializable
data class SurveyAttemptSaveRequest(
    val answers: List<SurveyAnswer> = emptyList(),
    val respondentKey: String? = null,
    val deviceId: String? = null,
    val identityMode: SurveyIdentityMode? = null,
    val surveyVersion: Int? = null,
    val durationSeconds: Int? = null,
    val saveSequence: Long? = null,
    val occurrenceId: String? = null,
)
