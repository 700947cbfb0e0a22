package app.perch.core.network

import app.perch.core.model.FeedTab
import app.perch.core.model.Post
import app.perch.core.model.StoriesState
import app.perch.core.model.Story
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

/**
 * Every post and story returned here passes through resolveMedia first, including each item of a
 * list.
 */
class RemotePerchApi(private val client: HttpClient) {

    suspend fun feed(tab: FeedTab): List<Post> =
        client.get(url("/feed?tab=${tab.queryValue()}")).body<List<Post>>().map { resolveMedia(it) }

    suspend fun post(id: String): Post =
        resolveMedia(client.get(url("/posts/$id")).body<Post>())

    /**
     * copy keeps the other StoriesState fields as received and replaces only the stories list with
     * resolved entries.
     */
    suspend fun stories(): StoriesState =
        client.get(url("/stories")).body<StoriesState>().let { state ->
            state.copy(stories = state.stories.map { resolveMedia(it) })
        }

    suspend fun story(id: String): Story =
        resolveMedia(client.get(url("/stories/$id")).body<Story>())

}
