/*
 * Shows one knowledge article from an ArticleViewModel tied to the article id. The screen has a
 * top bar with back and bookmark buttons, a scrolling body, and, for articles that need
 * acknowledgement, a "Mark as read" button fixed at the bottom. The screen keeps no state of its
 * own: it draws whatever the view model's article flow holds and sends taps to toggleSaved and
 * acknowledge.
 */
package app.perch.feature.knowledge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The articleId is passed both as the Koin key and as the constructor parameter, so each article
 * id gets its own view model instead of reusing the one created for a previously opened article.
 */
@Composable
fun ArticleScreen(
    articleId: String,
    onBack: () -> Unit,
    viewModel: ArticleViewModel = koinViewModel(key = articleId) { parametersOf(articleId) },
) {
    // Each new value from the article flow recomposes the screen, so the saved and acknowledged
    // flags drawn below always match the view model's current article.
    val articleState by viewModel.article.collectAsState()
    // Nothing is drawn until the article has been loaded.
    val article = articleState ?: return
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(PerchIcons.back, null) }
            // The weighted spacer takes all spare width, which pushes the bookmark button to the
            // right edge.
            Spacer(Modifier.weight(1f))
            IconButton(onClick = viewModel::toggleSaved) {
                // The saved flag picks both the icon and its tint: a filled bookmark in Grass when
                // saved, an outlined one in onSurfaceVariant when not.
                Icon(
                    if (article.saved) PerchIcons.bookmark else PerchIcons.bookmarkBorder, null,
                    tint = if (article.saved) PerchPalette.Grass else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // weight(1f) gives the body only the height left over after the top bar and the optional
        // button, so the button stays fixed at the bottom while only the body scrolls.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 22.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                article.title,
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                article.updatedLabel,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.outline,
            )
            if (article.requiresAck) {
                Spacer(Modifier.height(12.dp))
                AckBadge(article.acknowledged)
            }
            Spacer(Modifier.height(16.dp))
            article.body.forEach { paragraph ->
                Text(paragraph, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
                Spacer(Modifier.height(12.dp))
            }
            // Together with the last paragraph's own 12 dp gap, the scroll ends with 92 dp of
            // empty space.
            Spacer(Modifier.height(80.dp))
        }

        // Once acknowledged becomes true, this button disappears and the weighted body grows to
        // fill the freed height.
        if (article.requiresAck && !article.acknowledged) {
            Surface(
                onClick = viewModel::acknowledge,
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                shape = CircleShape,
                color = PerchPalette.DarkGreen,
                contentColor = PerchPalette.Mint,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(PerchIcons.check, null, modifier = Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text("Mark as read")
                }
            }
        }
    }
}
