/*
 * Three survey identity modes, each serialized under the lowercase name its SerialName annotation
 * gives.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SurveyIdentityMode {
    @SerialName("anonymous") Anonymous,
    @SerialName("confidential") Confidential,
    @SerialName("identified") Identified,
    ;
}
