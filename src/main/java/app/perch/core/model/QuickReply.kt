/*
 * Serializable pair of strings, a label and a payload, with value equality.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class QuickReply(val label: String, val payload: String)
