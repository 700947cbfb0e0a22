/*
 * Serializable wrapper that encodes a list of Idea values as one object.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class IdeasState(val ideas: List<Idea>)
