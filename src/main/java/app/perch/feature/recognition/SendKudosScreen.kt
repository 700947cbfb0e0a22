package app.perch.feature.recognition

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.perch.navigation.PerchIcons

import org.jetbrains.compose.resources.stringResource

import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.kudos_send
import perch.app.shared.generated.resources.kudos_text_placeholder

/** Back navigation icon. */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        PerchIcons.Back,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/** Placeholder shown in the kudos text field. */
internal val kudosTextPlaceholder: @Composable () -> Unit = {
    Text(stringResource(Res.string.kudos_text_placeholder))
}

/** Label of the send button. */
internal val sendLabel: @Composable () -> Unit = {
    Text(
        stringResource(Res.string.kudos_send),
        modifier = Modifier.padding(vertical = 15.dp),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
    )
}
