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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.perch.core.model.SearchResult
import app.perch.core.model.SearchResultKind
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.EmptyState
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_back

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
            IconButton(onClick = onBack) {
                Icon(PerchIcons.back, contentDescription = stringResource(Res.string.nav_back))
            }
            OutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    viewModel.onQueryChange(it)
                },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Люди, посты, курсы, сервисы…") },
                leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                singleLine = true,
                shape = CircleShape,
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                ),
            )
        }

        when {
            query.isBlank() -> Unit
            state.searching -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(horizontal = 20.dp))
            // Results of an older query stay until the new one is answered.
            state.sections.isNotEmpty() && state.query.isNotBlank() -> LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
            ) {
                state.sections.forEach { section ->
                    item("section-${section.kind}") {
                        Text(
                            section.label,
                            modifier = Modifier.padding(top = 14.dp, bottom = 6.dp),
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    items(section.results.size) { index ->
                        val result = section.results[index]
                        ResultRow(result, onClick = { onOpen(result.route) })
                    }
                }
            }
            answered && query.trim().length >= 2 -> EmptyState(
                icon = Icons.Filled.Search,
                title = "Ничего не найдено",
                subtitle = "Попробуйте другой запрос",
            )
            else -> Unit
        }
    }
}

@Composable
private fun ResultRow(result: SearchResult, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(shape = CircleShape, color = PerchTheme.extra.limeContainer) {
                Icon(
                    kindIcon(result.kind),
                    contentDescription = null,
                    modifier = Modifier.padding(8.dp).size(18.dp),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            Spacer(Modifier.width(12.dp))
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

private fun kindIcon(kind: SearchResultKind): ImageVector = when (kind) {
    SearchResultKind.Post -> PerchIcons.document
    SearchResultKind.Person -> PerchIcons.profile
    SearchResultKind.Course -> PerchIcons.school
    SearchResultKind.Article -> PerchIcons.book
    SearchResultKind.Idea -> PerchIcons.bulb
    SearchResultKind.Chat -> PerchIcons.chats
    SearchResultKind.Service -> PerchIcons.services
}
