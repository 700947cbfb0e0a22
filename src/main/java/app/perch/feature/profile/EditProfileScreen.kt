package app.perch.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_back

/**
 * Editing the user's own contacts: phone, e-mail and "about". Saving goes through
 * [EditProfileViewModel.save], which calls [onBack] once the contacts are stored.
 */
@Composable
fun EditProfileScreen(
    onBack: () -> Unit,
    viewModel: EditProfileViewModel = koinViewModel(),
) {
    val loaded by viewModel.profile.collectAsState()
    // Nothing is drawn until the profile has loaded.
    val profile = loaded ?: return

    // The drafts start from the loaded profile and are not reset by later emissions of the same
    // user, so typing is never overwritten.
    var phone by remember(profile.id) { mutableStateOf(profile.phone) }
    var email by remember(profile.id) { mutableStateOf(profile.email) }
    var about by remember(profile.id) { mutableStateOf(profile.about) }
    // Set on the first tap so a second tap cannot save twice while the first is running.
    var saving by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(PerchIcons.back, contentDescription = stringResource(Res.string.nav_back))
            }
            Text(
                "Редактировать профиль",
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Text(
                profile.fullName,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                "${profile.position} · ${profile.unit}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(16.dp))
            ContactField(label = "Телефон", value = phone, onValueChange = { phone = it })
            Spacer(Modifier.height(12.dp))
            ContactField(label = "Эл. почта", value = email, onValueChange = { email = it })
            Spacer(Modifier.height(12.dp))
            ContactField(
                label = "О себе",
                value = about,
                onValueChange = { about = it },
                singleLine = false,
                modifier = Modifier.height(120.dp),
            )
        }

        Surface(
            onClick = {
                saving = true
                viewModel.save(phone, email, about, onBack)
            },
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            enabled = !saving,
            shape = CircleShape,
            color = if (!saving) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = if (!saving) PerchPalette.Mint else MaterialTheme.colorScheme.outline,
        ) {
            Text(
                "Сохранить",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 15.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}

@Composable
private fun ContactField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        singleLine = singleLine,
        shape = RoundedCornerShape(16.dp),
        colors = OutlinedTextFieldDefaults.colors(
            unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
        ),
    )
}
