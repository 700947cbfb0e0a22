package app.perch.core.data

import app.perch.core.model.KnowledgeArticle
import app.perch.core.model.KnowledgeState
import kotlinx.coroutines.flow.Flow

/**
 * Knowledge base articles, with the employee's acknowledgements and saved items.
 */
interface KnowledgeRepository {
    fun state(): Flow<KnowledgeState>
    /**
     * The element type is nullable, so collectors must handle a null article as well as a present
     * one.
     */
    fun article(id: String): Flow<KnowledgeArticle?>

    /** Acknowledges the article [id]. */
    suspend fun acknowledge(id: String)

    /** Toggles whether the article [id] is saved. */
    suspend fun toggleSaved(id: String)
}
