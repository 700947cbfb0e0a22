/*
 * Renders the detail screen for one post from a view model's state flow. The screen has a top bar,
 * a scrolling list holding the post header block and one row per comment, and a comment composer
 * pinned below the list. The view model comes from Koin, keyed by postId and given postId as a
 * parameter, so each post id gets its own instance. The user's actions (acknowledge, toggle like,
 * send comment) call view model methods. The composer text is local remembered state that is
 * cleared after each send.
 */
package app.perch.feature.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import app.perch.core.model.Comment
import app.perch.designsystem.components.InitialsAvatar
import app.perch.designsystem.components.MarkdownText
import app.perch.designsystem.components.PostImage
import app.perch.feature.home.AckBanner
import app.perch.feature.home.PostReactions
import app.perch.navigation.PerchIcons
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.post_comments
import perch.app.shared.generated.resources.post_title
import perch.app.shared.generated.resources.post_write_comment

/**
 * Post detail — header, markdown body, image, acknowledgement gate,
 * reactions, comments and a comment composer.
 */
@Composable
fun PostScreen(
    postId: String,
    onBack: () -> Unit,
    viewModel: PostViewModel = koinViewModel(key = postId) { parametersOf(postId) },
) {
    // collectAsState recomposes the screen on every emission, so post and comments below are
    // always read from the same snapshot of state.
    val state by viewModel.state.collectAsState()
    // While state.post is null the composable returns before emitting anything, so the whole
    // screen is blank, including the back button and the composer.
    val post = state.post ?: return
    // Plain remember keeps the draft across recompositions but not across configuration changes or
    // process recreation, since it is not saveable.
    var input by remember { mutableStateOf("") }

    // The outer column stacks three parts in order: the top bar, the list and the composer. Only
    // the list is weighted, so the other two keep their natural height.
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onBack) { Icon(PerchIcons.back, null) }
            Text(
                stringResource(Res.string.post_title),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            )
        }

        // weight(1f) gives the list all height left after the top bar and composer, which keeps
        // the composer fixed at the bottom while the list scrolls.
        LazyColumn(Modifier.weight(1f)) {
            // The whole post block is a single keyed item, so it scrolls away as one unit ahead of
            // the comments.
            item("header") {
                Column(Modifier.padding(horizontal = 20.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        InitialsAvatar(post.author.name, size = 44.dp)
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(
                                post.author.name,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleSmall,
                            )
                            Text(
                                post.createdLabel,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    Spacer(Modifier.height(14.dp))
                    Text(
                        post.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.headlineSmall.copy(
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                    Spacer(Modifier.height(8.dp))
                    MarkdownText(
                        post.body,
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )

                    // The spacer and image appear only when imageUrl is non-null, so a post
                    // without an image leaves no gap. post.id is passed as the image seed.
                    post.imageUrl?.let { url ->
                        Spacer(Modifier.height(14.dp))
                        PostImage(
                            url = url,
                            seed = post.id,
                            fallbackIcon = PerchIcons.chart,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp)
                                .clip(RoundedCornerShape(20.dp)),
                        )
                    }

                    // The banner shows only while the post requires acknowledgement and the
                    // current user has not acknowledged it. It disappears once the view model
                    // emits a post with ackedByMe true.
                    if (post.requiresAck && !post.ackedByMe) {
                        Spacer(Modifier.height(14.dp))
                        AckBanner(onAck = viewModel::acknowledge)
                    }

                    Spacer(Modifier.height(14.dp))
                    PostReactions(post, onToggleLike = viewModel::toggleLike)

                    Spacer(Modifier.height(12.dp))
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                    Spacer(Modifier.height(12.dp))
                    Text(
                        stringResource(Res.string.post_comments),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(6.dp))
                }
            }

            // Comment ids are used as lazy list keys, so they must be unique within the list. They
            // share the key space with "header" and "spacer", so a comment whose id equals either
            // string would also collide.
            items(state.comments.size, key = { state.comments[it].id }) { index ->
                CommentRow(state.comments[index])
            }
            // A trailing item with zero height, keyed "spacer", placed after the last comment.
            item("spacer") { Spacer(Modifier.height(0.dp)) }
        }

        // Composer
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        // imePadding applies only to the composer row, lifting it above the on-screen keyboard
        // while the list above shrinks to fit.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp).imePadding(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // singleLine keeps the rounded field one line tall, so long comments scroll
            // horizontally inside it instead of wrapping.
            OutlinedTextField(
                input, { input = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(Res.string.post_write_comment)) },
                singleLine = true,
                shape = CircleShape,
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                ),
            )
            Spacer(Modifier.width(10.dp))
            // The current text is passed to addComment exactly as typed, including an empty or
            // blank draft. The field is then cleared at once, whatever addComment does with it.
            Surface(
                onClick = {
                    viewModel.addComment(input)
                    input = ""
                },
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                // A 42dp box with 11dp padding on every side leaves a 20dp glyph inside a circular
                // tap target.
                Icon(PerchIcons.send, null, Modifier.size(42.dp).padding(11.dp))
            }
        }
    }
}

/**
 * Shows one comment as a small avatar beside a speech bubble containing the author, the text and a
 * meta line.
 */
@Composable
private fun CommentRow(comment: Comment) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        InitialsAvatar(comment.author.name, size = 32.dp)
        // The corner radii run top-start, top-end, bottom-end, bottom-start, so only the top-start
        // corner is tight at 4dp. That is the corner nearest the avatar in a left-to-right layout.
        Surface(
            shape = RoundedCornerShape(4.dp, 16.dp, 16.dp, 16.dp),
            color = MaterialTheme.colorScheme.surfaceContainer,
        ) {
            Column(Modifier.padding(horizontal = 12.dp, vertical = 9.dp)) {
                // The author name uses the primary colour to set it apart from the comment text
                // below, which uses onSurface.
                Text(
                    comment.author.name,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    comment.text,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(4.dp))
                // The meta line joins the created label and the like count with a middle dot, so a
                // comment with three likes ends in "· ♥ 3".
                Text(
                    "${comment.createdLabel} · ♥ ${comment.likeCount}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
