package app.perch.feature.learning

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.perch.navigation.PerchIcons

/** Иконка «Назад» плеера курса. */
internal val courseBackIcon: @Composable () -> Unit = {
         Icon(imageVector = PerchIcons.back, contentDescription = "Назад", tint =
                 MaterialTheme.colorScheme.onSurface)
}
