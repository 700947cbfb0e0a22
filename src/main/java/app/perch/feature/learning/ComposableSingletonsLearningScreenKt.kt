package app.perch.feature.learning

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.perch.designsystem.components.EmptyState
import app.perch.navigation.PerchIcons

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
