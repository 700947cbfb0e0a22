package app.perch.feature.org

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.perch.navigation.PerchIcons

/** Icon content lambdas used by the org screen. */
internal val backIcon: @Composable () -> Unit = {
    Icon(PerchIcons.back, null, tint = MaterialTheme.colorScheme.onSurface)
}
/**
 * Padding is applied outside the size, so the 20dp icon takes 38dp overall (9 + 20 + 9).
 */
internal val groupIcon: @Composable () -> Unit = {
    Icon(PerchIcons.group, null, modifier = Modifier.padding(9.dp).size(20.dp))
}
