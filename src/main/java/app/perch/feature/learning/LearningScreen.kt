package app.perch.feature.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.perch.core.model.Course
import app.perch.core.model.CourseStatus
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.EmptyState
import app.perch.designsystem.components.GroupHeader
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.TagPill
import app.perch.feature.knowledge.CategoryChip
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.learning_assigned_tab
import perch.app.shared.generated.resources.learning_catalog_tab
import perch.app.shared.generated.resources.learning_completed
import perch.app.shared.generated.resources.learning_continue
import perch.app.shared.generated.resources.learning_mandatory
import perch.app.shared.generated.resources.learning_start
import perch.app.shared.generated.resources.learning_title

/**
 * Learning: the courses assigned to the employee and the catalog of the others, grouped by
 * category. A course card opens the course player through [onOpenCourse] with the course id.
 */
@Composable
fun LearningScreen(
    onBack: () -> Unit,
    onOpenCourse: (String) -> Unit,
    viewModel: LearningViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // The shared back icon is decorative; the button itself carries the label.
        BackTitleBar(stringResource(Res.string.learning_title), onBack, backIcon = learningBackIcon)
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            CategoryChip(
                label = stringResource(Res.string.learning_assigned_tab),
                selected = !state.showCatalog,
                onClick = { viewModel.setCatalog(false) },
            )
            CategoryChip(
                label = stringResource(Res.string.learning_catalog_tab),
                selected = state.showCatalog,
                onClick = { viewModel.setCatalog(true) },
            )
        }
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(top = 6.dp),
        ) {
            if (!state.showCatalog) {
                // Completed assignments stay listed; the note shows once nothing is left to do.
                if (state.assigned.none { it.status != CourseStatus.Completed }) {
                    item(content = emptyStateItem)
                }
                items(state.assigned, key = { it.id }) { course ->
                    CourseCard(course, onOpen = { onOpenCourse(course.id) })
                }
            } else {
                state.catalog.forEach { (category, courses) ->
                    item(key = "category-$category") {
                        GroupHeader(category, Modifier.padding(horizontal = 20.dp))
                    }
                    items(courses, key = { it.id }) { course ->
                        CourseCard(course, onOpen = { onOpenCourse(course.id) })
                    }
                }
            }
            item(content = spacerItem)
        }
    }
}

/**
 * One course: badges, title, category/duration/format line, progress while in progress, reward
 * and the action that fits the status (start, continue, or a completed mark).
 */
@Composable
private fun CourseCard(course: Course, onOpen: () -> Unit) {
    PerchCard(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
        onClick = onOpen,
        cornerRadius = 18.dp,
    ) {
        Column(Modifier.padding(16.dp)) {
            if (course.mandatory || course.dueLabel != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (course.mandatory) {
                        TagPill(
                            stringResource(Res.string.learning_mandatory),
                            MaterialTheme.colorScheme.errorContainer,
                            MaterialTheme.colorScheme.onErrorContainer,
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    course.dueLabel?.let { due ->
                        Text(
                            due,
                            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                            color = if (course.urgent) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.outline,
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
            }
            Text(
                course.title,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.height(4.dp))
            Text(
                "${course.category} · ${course.durationMinutes} мин · ${course.format}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (course.status == CourseStatus.InProgress) {
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier
                            .weight(1f)
                            .height(6.dp)
                            .background(MaterialTheme.colorScheme.surfaceContainerHigh, CircleShape),
                    ) {
                        Box(
                            Modifier
                                .fillMaxWidth(course.progressPercent.coerceIn(0, 100) / 100f)
                                .height(6.dp)
                                .background(PerchPalette.Grass, CircleShape),
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "${course.progressPercent}%",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.outline,
                    )
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Reward line only for a positive value, as on the idea cards.
                if (course.rewardPoints > 0) {
                    Text(
                        "+${course.rewardPoints} баллов",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                        color = PerchTheme.extra.success,
                    )
                } else {
                    Spacer(Modifier.weight(1f))
                }
                CourseAction(course.status)
            }
        }
    }
}

@Composable
private fun CourseAction(status: CourseStatus) {
    when (status) {
        CourseStatus.Completed -> Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(PerchIcons.check, null, Modifier.size(16.dp), tint = PerchTheme.extra.success)
            Spacer(Modifier.width(4.dp))
            Text(
                stringResource(Res.string.learning_completed),
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                color = PerchTheme.extra.success,
            )
        }
        else -> Surface(
            shape = CircleShape,
            color = PerchPalette.DarkGreen,
            contentColor = PerchPalette.Mint,
        ) {
            Text(
                stringResource(
                    if (status == CourseStatus.InProgress) Res.string.learning_continue else Res.string.learning_start,
                ),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

/** Иконка «Назад». */
internal val learningBackIcon: @Composable () -> Unit = {
         Icon(imageVector = PerchIcons.back, contentDescription = null, tint =
                 MaterialTheme.colorScheme.onSurface)
}

/**
 * Lazy-list item with a fixed message that every assignment is done, pointing to the catalog.
 */
internal val emptyStateItem: @Composable LazyItemScope.() -> Unit = {
         EmptyState(icon = PerchIcons.school, title = "Все назначения выполнены", subtitle =
                 "Загляните в каталог за новыми курсами")
}

/**
 * Fixed 16 dp vertical gap as a lazy-list item.
 */
internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
         Spacer(modifier = Modifier.height(16.dp))
}
