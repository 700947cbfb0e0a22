/*
 * Immutable home screen state; the defaults describe an empty screen with no snapshot, no posts
 * and the News tab selected.
 */
package app.perch.feature.home

import app.perch.core.model.FeedTab
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.Post

data class HomeUiState(
    val greeting: String = "",
    val dateLabel: String = "",
    val snapshot: HomeSnapshot? = null,
    val selectedTab: FeedTab = FeedTab.News,
    val posts: List<Post> = emptyList(),
)
