package app.perch.feature.hr

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import app.perch.navigation.PerchIcons

/** Back arrow shown in the submit-request screen's top bar. */
internal val submitHrRequestBackIcon: @Composable () -> Unit = {
    Icon(
        PerchIcons.back,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
