/*
 * Draws a post's reaction strip: a tappable heart with its like count, then a comment icon with
 * its count. PostReactions reads likeCount, likedByMe and commentCount from the Post and passes
 * the toggle callback straight to LikeCounter. Neither composable holds state, so the heart and
 * number change only when the caller recomposes with an updated Post.
 */
package app.perch.feature.home

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.Post
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons

/**
 * Heart plus like count. [liked] fills the heart in red; a tap calls [onToggle], and the new
 * count arrives with the next state, not from this composable.
 */
@Composable
fun LikeCounter(count: Int, liked: Boolean, onToggle: () -> Unit) {
    // The whole pill is one tap target, and the contentColor set here is inherited by the Icon and
    // Text below, which is why they pass no tint or colour of their own.
    Surface(
        onClick = onToggle,
        shape = CircleShape,
        color = Color.Transparent,
        contentColor = if (liked) PerchPalette.Red else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                if (liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                null,
                Modifier.size(17.dp),
            )
            Spacer(Modifier.width(5.dp))
            // The bolder weight marks the liked state in the number as well as in the heart.
            Text(
                count.toString(),
                style = MaterialTheme.typography.labelMedium.copy(
                    fontWeight = if (liked) FontWeight.SemiBold else FontWeight.Normal,
                ),
            )
        }
    }
}

/** A post's [LikeCounter] beside its comment count, as the feed and the post screen show them. */
@Composable
fun PostReactions(post: Post, onToggleLike: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        LikeCounter(post.likeCount, post.likedByMe, onToggle = onToggleLike)
        // This 16 dp gap separates the two groups and is wider than the 5 dp gap between an icon
        // and its number.
        Spacer(Modifier.width(16.dp))
        // This icon sits outside LikeCounter's Surface, so it sets its tint explicitly and has no
        // click handler.
        Icon(
            PerchIcons.commentOutline, null,
            Modifier.size(17.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // This matches the 5 dp gap inside LikeCounter, so both icon-number pairs look alike.
        Spacer(Modifier.width(5.dp))
        Text(
            post.commentCount.toString(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
