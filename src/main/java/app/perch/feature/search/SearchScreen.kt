/*
 * Shows a search field above a region that holds one of these, in this order of priority: nothing,
 * a progress bar, sectioned results or a "nothing found" note. Typed text is kept in a local query
 * and also sent to SearchViewModel.onQueryChange. The region compares that local text with the
 * query the view model's state reports, so the note appears only once the state has caught up and
 * is no longer searching. Tapping a result row passes its route to onOpen, and the back button
 * calls onBack.
 */
package app.perch.feature.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.perch.core.model.SearchResult
import app.perch.core.model.SearchResultKind
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.BackButton
import app.perch.designsystem.components.CircleIcon
import app.perch.designsystem.components.EmptyState
import app.perch.designsystem.components.GroupHeader
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.PillTextField
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * Spotlight search: a query field and the results grouped in sections; a result opens its route
 * through [onOpen]. A blank query shows neither results nor a "nothing found" note.
 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onOpen: (route: String) -> Unit,
    viewModel: SearchViewModel = koinViewModel(),
) {
    // Collected as Compose state, so every emission from the view model recomposes the screen,
    // including the answered check below.
    val state by viewModel.state.collectAsState()
    // The field shows what is typed at once; the state follows after the view model's debounce.
    var query by remember { mutableStateOf(viewModel.state.value.query) }
    // "Nothing found" only for the query the state answers, once it is long enough to be searched.
    val answered = state.query == query && !state.searching

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 16.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button keeps its natural width, and the field takes the rest of the row
            // through weight(1f).
            BackButton(onBack)
            PillTextField(
                value = query,
                onValueChange = {
                    query = it
                    viewModel.onQueryChange(it)
                },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Люди, посты, курсы, сервисы…") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
            )
        }

        when {
            // This is checked first, so a blank field shows nothing even while an older query is
            // still searching or still has sections.
            query.isBlank() -> Unit
            // While searching, the bar takes the place of the list. Sections are hidden from the
            // moment the view model reports a search until it ends.
            state.searching -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(horizontal = 20.dp))
            // Results of an older query stay until the new one is answered.
            state.sections.isNotEmpty() && state.query.isNotBlank() -> LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
            ) {
                // Each section's header key is built from its kind, so a kind may appear in at
                // most one section. LazyColumn does not accept duplicate keys.
                state.sections.forEach { section ->
                    item("section-${section.kind}") {
                        GroupHeader(section.label)
                    }
                    // Result rows have no explicit keys, so they are identified by their position
                    // within the lazy list.
                    items(section.results.size) { index ->
                        val result = section.results[index]
                        ResultRow(result, onClick = { onOpen(result.route) })
                    }
                }
            }
            // "a" can be answered but is shorter than two characters, so nothing shows. " ab "
            // trims to "ab" and, once answered with no sections, shows the note. The note needs
            // both answered and zero sections, because non-empty sections are caught by the branch
            // above.
            answered && query.trim().length >= 2 -> EmptyState(
                icon = Icons.Filled.Search,
                title = "Ничего не найдено",
                subtitle = "Попробуйте другой запрос",
            )
            else -> Unit
        }
    }
}

/**
 * Draws one tappable card per result: the kind icon in a lime circle, the title and subtitle each
 * cut to one line with an ellipsis, and a chevron at the end.
 */
@Composable
private fun ResultRow(result: SearchResult, onClick: () -> Unit) {
    PerchCard(Modifier.fillMaxWidth().padding(vertical = 4.dp), onClick = onClick) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            CircleIcon(
                kindIcon(result.kind),
                PerchTheme.extra.limeContainer,
                MaterialTheme.colorScheme.primary,
                padding = 8.dp,
                size = 18.dp,
            )
            Spacer(Modifier.width(12.dp))
            // The text column takes the width left between the icon and the chevron, so long
            // titles are cut rather than pushing the chevron off the card.
            Column(Modifier.weight(1f)) {
                Text(
                    result.title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    result.subtitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Icon(PerchIcons.chevronRight, null, tint = MaterialTheme.colorScheme.outline)
        }
    }
}

/**
 * The when has no else branch and covers every SearchResultKind. Because it is an expression, a
 * new kind will not compile until it gets an icon here.
 */
private fun kindIcon(kind: SearchResultKind): ImageVector = when (kind) {
    SearchResultKind.Post -> PerchIcons.document
    SearchResultKind.Person -> PerchIcons.profile
    SearchResultKind.Course -> PerchIcons.school
    SearchResultKind.Article -> PerchIcons.book
    SearchResultKind.Idea -> PerchIcons.bulb
    SearchResultKind.Chat -> PerchIcons.chats
    SearchResultKind.Service -> PerchIcons.services
}
