package app.perch.feature.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.NotificationCategory
import app.perch.core.model.NotificationItem
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.ChipRow
import app.perch.designsystem.components.EmptyState
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.PillButton
import app.perch.feature.knowledge.CategoryChip
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * The notification inbox: category chips that switch a category on or off, the items of the
 * switched-on categories (unread ones marked), "mark all read", and per item a check that marks it
 * read. Tapping an item marks it read and opens its route, when it has one, through [onOpen].
 */
@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    onOpen: (route: String) -> Unit,
    viewModel: NotificationsViewModel = koinViewModel(),
) {
    // Null until the repository emits; the top bar shows meanwhile.
    val state = viewModel.state.collectAsState().value

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        BackTitleBar("Уведомления", onBack, endPadding = 12.dp) {
            // Shown only while something is unread.
            if (state != null && state.items.any { !it.read }) {
                PillButton("Прочитать все", onClick = viewModel::markAllRead)
            }
        }
        if (state != null) {
            // A category without a stored flag counts as switched on.
            val enabled: (NotificationCategory) -> Boolean = { state.settings[it] ?: true }
            ChipRow {
                NotificationCategory.entries.forEach { category ->
                    CategoryChip(
                        label = categoryLabel(category),
                        selected = enabled(category),
                        onClick = { viewModel.toggle(category) },
                    )
                }
            }

            val items = state.items.filter { enabled(it.category) }
            if (items.isEmpty()) {
                EmptyState(
                    icon = PerchIcons.bell,
                    title = "Уведомлений нет",
                    subtitle = "Здесь появятся признания, новости и опросы",
                )
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 6.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(items, key = { it.id }) { item ->
                        NotificationRow(
                            item = item,
                            onClick = {
                                viewModel.markRead(item.id)
                                item.route?.let(onOpen)
                            },
                            onMarkRead = { viewModel.markRead(item.id) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationRow(item: NotificationItem, onClick: () -> Unit, onMarkRead: () -> Unit) {
    PerchCard(
        Modifier.fillMaxWidth(),
        onClick = onClick,
        color = if (item.read) MaterialTheme.colorScheme.surfaceContainerLowest else PerchPalette.Mint,
    ) {
        Row(
            modifier = Modifier.padding(start = 14.dp, end = 4.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The unread dot; a read item keeps the space so the texts stay aligned.
            Box(
                Modifier
                    .padding(top = 6.dp)
                    .size(8.dp)
                    .background(if (item.read) MaterialTheme.colorScheme.surfaceContainerLowest else PerchPalette.Grass, CircleShape),
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    item.title,
                    style = MaterialTheme.typography.titleSmall.copy(
                        fontWeight = if (item.read) FontWeight.Medium else FontWeight.SemiBold,
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    item.body,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    "${categoryLabel(item.category)} · ${item.timeLabel}",
                    modifier = Modifier.padding(top = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
            if (!item.read) {
                IconButton(onClick = onMarkRead) {
                    Icon(
                        PerchIcons.check,
                        contentDescription = "Прочитано: ${item.title}",
                        modifier = Modifier.size(18.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
        }
    }
}

private fun categoryLabel(category: NotificationCategory): String = when (category) {
    NotificationCategory.Recognition -> "Признания"
    NotificationCategory.Post -> "Посты"
    NotificationCategory.Survey -> "Опросы"
    NotificationCategory.Idea -> "Идеи"
    NotificationCategory.Journey -> "Онбординг"
    NotificationCategory.System -> "Системные"
}
