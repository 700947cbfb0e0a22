/*
 * Serializable snapshot of the ideas list, each idea's voter id set and a sequence counter.
 */
package app.perch.core.data

import app.perch.core.model.Idea
import kotlinx.serialization.Serializable

@Serializable
internal data class PersistedIdeasState(
    val ideas: List<Idea>,
    val voterIdsByIdea: Map<String, Set<String>> = emptyMap(),
    val nextSequence: Long = 0L,
)
