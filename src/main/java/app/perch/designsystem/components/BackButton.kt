package app.perch.designsystem.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_back

/**
 * The back arrow of a top bar, labelled "Назад" for accessibility. A screen's own [icon] is
 * decorative, so then the button itself carries the label; without one the arrow carries it.
 */
@Composable
internal fun BackButton(onBack: () -> Unit, icon: (@Composable () -> Unit)? = null) {
    if (icon != null) {
        val backLabel = stringResource(Res.string.nav_back)
        IconButton(onClick = onBack, modifier = Modifier.semantics { contentDescription = backLabel }, content = icon)
    } else {
        IconButton(onClick = onBack) {
            Icon(PerchIcons.back, contentDescription = stringResource(Res.string.nav_back))
        }
    }
}
