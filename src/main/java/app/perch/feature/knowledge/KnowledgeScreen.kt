/*
 * Shows a list of knowledge-base articles. It reads the view model's state and draws nothing until
 * that state is non-null. Articles are filtered by a remembered category and a saved-only switch,
 * both kept in composition state rather than in the view model. The top bar holds back navigation
 * and the saved toggle, a horizontally scrolling chip row picks the category, and a vertically
 * scrolling column shows article cards or an empty message. Card taps send the article id to
 * onOpenArticle, while bookmark taps call viewModel.toggleSaved, so the new saved flag only
 * appears once the state flow emits again.
 */
package app.perch.feature.knowledge

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.KnowledgeArticle
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

@Composable
public fun KnowledgeScreen(
    onBack: () -> Unit,
    onOpenArticle: (String) -> Unit,
    viewModel: KnowledgeViewModel = koinViewModel(),
) {
    // Each new value from the view model's state flow recomposes the screen and re-runs the filter
    // below.
    val state by viewModel.state.collectAsState()
    // While state is null the function returns early, so the screen is blank rather than showing a
    // loader or an empty list.
    val s = state ?: return
    // A null category means no category filter, and the "Все" chip shows as selected.
    var category by remember { mutableStateOf<String?>(null) }
    var savedOnly by remember { mutableStateOf(false) }
    // Both conditions must hold. For example, with category "c1" and savedOnly true, only saved
    // articles whose categoryId is "c1" remain. The list is rebuilt on every recomposition.
    val articles = s.articles.filter {
        (category == null || it.categoryId == category) && (!savedOnly || it.saved)
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow)) {
        // Top bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(PerchIcons.back, null) }
            Text("База знаний", Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold))
            // Flipping savedOnly leaves the selected category as it is, so the two filters
            // combine.
            SavedToggle(savedOnly) { savedOnly = !savedOnly }
            Spacer(Modifier.width(8.dp))
        }

        // Category chips
        Row(
            Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CategoryChip("Все", category == null) { category = null }
            // A chip counts as selected when its id equals category. Tapping the selected chip
            // again sets the same id, so it stays selected; only "Все" clears the filter.
            s.categories.forEach { c -> CategoryChip(c.title, category == c.id) { category = c.id } }
        }

        // Articles
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(top = 6.dp)) {
            // The list can be empty because there are no articles or because the filters exclude
            // all of them. The empty message only tells apart the saved-only case.
            if (articles.isEmpty()) {
                EmptyState(savedOnly)
            } else {
                articles.forEach { a ->
                    val catTitle = s.categories.firstOrNull { it.id == a.categoryId }?.title.orEmpty()
                    // Each lambda captures this article's id, so opening and saving act on the
                    // card that was tapped.
                    ArticleCard(a, catTitle, { onOpenArticle(a.id) }, { viewModel.toggleSaved(a.id) })
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Pill-shaped switch: when active it uses a lime fill, a dark fixed text colour and a filled
 * bookmark; when inactive it uses an outlined bookmark on a neutral surface.
 */
@Composable
private fun SavedToggle(active: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (active) PerchPalette.LimeLight else MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = if (active) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(if (active) PerchIcons.bookmark else PerchIcons.bookmarkBorder, null, Modifier.size(16.dp))
            Spacer(Modifier.width(5.dp))
            Text("Сохранённое", style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold))
        }
    }
}

/**
 * Selection is shown both by colour (dark green fill with mint text) and by a heavier font weight.
 */
@Composable
internal fun CategoryChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (selected) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerLowest,
        contentColor = if (selected) PerchPalette.Mint else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        val weight = if (selected) FontWeight.SemiBold else FontWeight.Medium
        Text(
            label,
            Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = weight),
        )
    }
}

/**
 * The whole card is clickable to open the article. The bookmark IconButton inside it handles its
 * own taps, so tapping the bookmark toggles the saved flag instead of opening the article.
 */
@Composable
private fun ArticleCard(a: KnowledgeArticle, categoryTitle: String, onOpen: () -> Unit, onToggleSaved: () -> Unit) {
    Surface(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The category title is drawn in upper case and takes the remaining width, which
                // pushes the bookmark button to the right edge.
                Text(
                    categoryTitle.uppercase(),
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                )
                IconButton(onToggleSaved, Modifier.size(28.dp)) {
                    Icon(
                        if (a.saved) PerchIcons.bookmark else PerchIcons.bookmarkBorder,
                        null,
                        Modifier.size(20.dp),
                        tint = if (a.saved) PerchPalette.Grass else MaterialTheme.colorScheme.outline,
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            Text(a.title, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
            Spacer(Modifier.height(4.dp))
            Text(a.summary, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(a.updatedLabel, Modifier.weight(1f), color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                // The badge appears only for articles that require acknowledgement. Its variant
                // follows the acknowledged flag.
                if (a.requiresAck) AckBadge(a.acknowledged)
            }
        }
    }
}

/**
 * Shows one of two states: lime with a check and "Ознакомлен" once acknowledged, otherwise the
 * error-container colours with a bell and "Требует ознакомления".
 */
@Composable
public fun AckBadge(acknowledged: Boolean) {
    Surface(
        shape = CircleShape,
        color = if (acknowledged) PerchPalette.LimeLight else MaterialTheme.colorScheme.errorContainer,
    ) {
        Row(Modifier.padding(horizontal = 10.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (acknowledged) PerchIcons.check else PerchIcons.bell,
                null,
                Modifier.size(14.dp),
                tint = if (acknowledged) Color(0xFF042B08) else MaterialTheme.colorScheme.onErrorContainer,
            )
            Spacer(Modifier.width(5.dp))
            Text(
                if (acknowledged) "Ознакомлен" else "Требует ознакомления",
                color = if (acknowledged) Color(0xFF042B08) else MaterialTheme.colorScheme.onErrorContainer,
                style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

/**
 * The icon and text switch on savedOnly. The non-saved wording is also shown when only the
 * category filter leaves nothing.
 */
@Composable
private fun EmptyState(savedOnly: Boolean) {
    Column(Modifier.fillMaxWidth().padding(40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(
            if (savedOnly) PerchIcons.bookmark else PerchIcons.book,
            null,
            Modifier.size(44.dp),
            tint = MaterialTheme.colorScheme.outlineVariant,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            if (savedOnly) "Нет сохранённых статей" else "Здесь пока пусто",
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
