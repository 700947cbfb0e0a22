package app.perch.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.FormField
import app.perch.designsystem.components.PrimaryButton
import app.perch.designsystem.components.ScreenBody
import org.koin.compose.viewmodel.koinViewModel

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
        BackTitleBar("Редактировать профиль", onBack)

        ScreenBody {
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
            FormField(label = "Телефон", value = phone, onValueChange = { phone = it })
            Spacer(Modifier.height(12.dp))
            FormField(label = "Эл. почта", value = email, onValueChange = { email = it })
            Spacer(Modifier.height(12.dp))
            FormField(
                label = "О себе",
                value = about,
                onValueChange = { about = it },
                singleLine = false,
                modifier = Modifier.height(120.dp),
            )
        }

        PrimaryButton(
            label = "Сохранить",
            enabled = !saving,
            onClick = {
                saving = true
                viewModel.save(phone, email, about, onBack)
            },
            modifier = Modifier.padding(20.dp),
        )
    }
}
