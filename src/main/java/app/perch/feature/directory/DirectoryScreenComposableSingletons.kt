/*
 * Holds the directory screen's composable lambdas as single object-level values, so each lambda is
 * created once and the same instance is reused wherever it is passed. Theme colours and string
 * resources are read when each lambda composes, not when the object is initialised.
 */
package app.perch.feature.directory

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.perch.designsystem.components.EmptyState
import app.perch.navigation.PerchIcons

import org.jetbrains.compose.resources.stringResource

import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.directory_newcomer
import perch.app.shared.generated.resources.directory_search

// Shared composable pieces of the directory screen that capture no state.
internal object DirectoryScreenComposableSingletons {

  /**
   * The icon has a null content description and takes its tint from the theme's onSurface colour.
   */
  val backIcon: @Composable (() -> Unit) = @Composable {
    Icon(PerchIcons.back, null, tint = MaterialTheme.colorScheme.onSurface)
  }

  /**
   * The placeholder is read from the shared string resources at composition time, so it follows
   * the current locale.
   */
  val searchPlaceholder: @Composable (() -> Unit) = @Composable {
    Text(stringResource(Res.string.directory_search))
  }

  /**
   * The icon is sized explicitly to 18 dp and tinted with the theme's outline colour.
   */
  val servicesIcon: @Composable (() -> Unit) = @Composable {
    Icon(PerchIcons.services, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.outline)
  }

  /**
   * This is typed as a LazyItemScope extension so it can serve directly as the content of a lazy
   * list item, and it passes literal text rather than string resources.
   */
  val emptyResults: @Composable LazyItemScope.() -> Unit = @Composable {
    EmptyState(PerchIcons.group, "Никого не нашли", "Попробуйте изменить запрос или фильтр")
  }

  /**
   * The text colour is a fixed ARGB value, so it stays the same whatever the theme.
   */
  val newcomerBadge: @Composable () -> Unit = @Composable {
    Text(
        stringResource(Res.string.directory_newcomer),
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
        color = Color(0xFF0B4A2C),
        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
    )
  }
}
