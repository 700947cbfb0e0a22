/*
 * Shows the employee pass card, with a hint below it. `PassScreen` collects
 * `ProfileViewModel.state` and always draws the title bar. The body appears only once
 * `state.profile` is non-null. `EmployeeCard` lays out the avatar, name, position and unit, then
 * the employee number. Below that, on a white panel, come the barcode built from `cardNumber` and
 * the same number grouped for reading.
 */
package app.perch.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.UserProfile
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.BarcodeStripes
import app.perch.designsystem.components.CircleIcon
import app.perch.designsystem.components.InitialsAvatar
import app.perch.designsystem.components.ScreenBody
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.pass_offline_hint
import perch.app.shared.generated.resources.pass_title

/**
 * The electronic pass: the employee card with the Code 128 barcode of the card number. It is
 * drawn from the profile only, so it needs no network once the profile is loaded.
 */
@Composable
fun PassScreen(
    onBack: () -> Unit,
    viewModel: ProfileViewModel = koinViewModel(),
) {
    // This screen reads the same profile view model as the Profile tab, so it shows the same
    // profile that tab does.
    val state by viewModel.state.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // The title comes from a string resource, so it follows the app language.
        BackTitleBar(stringResource(Res.string.pass_title), onBack)

        // The card waits for the profile; the top bar is there from the start.
        state.profile?.let { profile ->
            ScreenBody {
                Spacer(Modifier.height(8.dp))
                // The card is the only thing drawn from the profile. The hint row below it is
                // static.
                EmployeeCard(profile)
                Spacer(Modifier.height(16.dp))
                // The check badge and hint sit on one row, centred against each other vertically.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircleIcon(
                        PerchIcons.check,
                        PerchPalette.LimeLight,
                        Color(0xFF042B08),
                        padding = 4.dp,
                        size = 16.dp,
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        stringResource(Res.string.pass_offline_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    }
}

/**
 * Draws the whole pass from `UserProfile` fields alone.
 */
@Composable
private fun EmployeeCard(profile: UserProfile) {
    // `contentColor` gives Mint to any child that does not set its own colour. The texts below set
    // theirs explicitly.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = PerchPalette.DarkGreen,
        contentColor = PerchPalette.Mint,
        shadowElevation = 2.dp,
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar takes the full name and draws the initials from it.
                InitialsAvatar(profile.fullName, size = 56.dp)
                Spacer(Modifier.width(14.dp))
                // The weighted column lets long names and positions wrap rather than push past the
                // card edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        profile.fullName,
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                    )
                    Text(
                        profile.position,
                        color = PerchPalette.Mint.copy(alpha = 0.85f),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        profile.unit,
                        color = PerchPalette.Mint.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // The employee number is shown as a text label only. The barcode below encodes the
            // card number instead.
            Text(
                "Табельный № ${profile.employeeNumber}",
                color = PerchPalette.Lime,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            )
            Spacer(Modifier.height(14.dp))
            // White panel so scanners read dark bars on a light ground.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = Color.White,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The barcode is drawn from the raw `cardNumber`, without the spaces added
                    // below. The semantics description gives screen readers something to announce
                    // for the stripes.
                    BarcodeStripes(
                        code = profile.cardNumber,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(72.dp)
                            .semantics { contentDescription = "Штрихкод пропуска" },
                    )
                    Spacer(Modifier.height(8.dp))
                    // The number is split into groups of four for reading: "1234567890" becomes
                    // "1234 5678 90". An empty card number shows an empty line.
                    Text(
                        profile.cardNumber.chunked(4).joinToString(" "),
                        color = Color(0xFF17171C),
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Medium,
                        ),
                    )
                }
            }
        }
    }
}
