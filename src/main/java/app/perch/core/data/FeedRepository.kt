/*
 * Contract for feed posts by tab, single posts and their comments, plus likes, comments,
 * acknowledgements and publishing recognitions for a named recipient.
 */
package app.perch.core.data

import app.perch.core.model.Comment
import app.perch.core.model.FeedTab
import app.perch.core.model.Post
import kotlinx.coroutines.flow.Flow

interface FeedRepository {
    fun feed(tab: FeedTab): Flow<List<Post>>
    fun post(id: String): Flow<Post?>
    fun comments(postId: String): Flow<List<Comment>>
    suspend fun toggleLike(postId: String)
    suspend fun addComment(postId: String, text: String)
    suspend fun acknowledge(postId: String)
    suspend fun publishRecognition(recipientName: String, value: String, text: String)
}
