/*
 * Holds one research study tied to a program as a serializable, immutable value record.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be missing from decoded input; id, programId, title and both timestamps
 * are required.
 */
@Serializable
data class ResearchStudy(
  val id: String,
  val programId: String,
  val title: String,
  val description: String = "",
  val objective: String = "",
  val decision: String = "",
  val hypotheses: List<String> = emptyList(),
  val method: String = "survey",
  val owner: String = "",
  val status: ResearchStatus = ResearchStatus.Active,
  val tags: List<String> = emptyList(),
  val createdAt: String,
  val updatedAt: String,
)
