/*
 * Builds the Profile tab from `ProfileViewModel.state`. The profile supplies the header, counters
 * and contacts. The optional points balance fills the first tile. Navigation goes out as route
 * strings through `onOpen`, while sign-out goes straight to the injected `SessionController`.
 * `yearsLabel` picks the Russian word form for the tenure line in `HeaderCard`. `ContactLine`
 * hides blank fields, so `ContactsCard` shows only filled contacts.
 */
package app.perch.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.perch.core.model.UserProfile
import app.perch.data.SessionController
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.CircleIcon
import app.perch.designsystem.components.HeroCard
import app.perch.designsystem.components.InitialsAvatar
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.TabTitle
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_profile
import perch.app.shared.generated.resources.profile_logout
import perch.app.shared.generated.resources.profile_my_posts
import perch.app.shared.generated.resources.profile_pass
import perch.app.shared.generated.resources.profile_points_history
import perch.app.shared.generated.resources.profile_points_suffix
import perch.app.shared.generated.resources.profile_recognitions
import perch.app.shared.generated.resources.profile_settings
import perch.app.shared.generated.resources.profile_years

/**
 * The Profile tab: who the user is, the points and counters, the contacts and the menu.
 *
 * [onOpen] gets a route: `profile/edit` (edit contacts), `pass` (the employee card), `progress`
 * (points history, the Progress tab) or `home-settings`. Signing out calls
 * [SessionController.logout] directly.
 */
@Composable
fun ProfileScreen(
    onOpen: (String) -> Unit,
    viewModel: ProfileViewModel = koinViewModel(),
    session: SessionController = koinInject(),
) {
    // One state holds both the profile and the points, and these can arrive separately. Only the
    // profile is required before anything is drawn.
    val state by viewModel.state.collectAsState()
    // Nothing is drawn until the profile has loaded.
    val profile = state.profile ?: return

    // The whole tab scrolls as one column, title included.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .verticalScroll(rememberScrollState()),
    ) {
        TabTitle(stringResource(Res.string.nav_profile))
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            HeaderCard(profile)
            Spacer(Modifier.height(12.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // The points tile shows "—" while `state.points` or its balance is null, and opens
                // the points history route when tapped.
                StatTile(
                    value = state.points?.balance?.toString() ?: "—",
                    label = stringResource(Res.string.profile_points_suffix),
                    onClick = { onOpen("progress") },
                    modifier = Modifier.weight(1f),
                )
                // Recognitions and posts come from the profile itself. Unlike the points tile,
                // these two pass no click handler.
                StatTile(
                    value = profile.recognitionCount.toString(),
                    label = stringResource(Res.string.profile_recognitions),
                    modifier = Modifier.weight(1f),
                )
                StatTile(
                    value = profile.postCount.toString(),
                    label = stringResource(Res.string.profile_my_posts),
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(12.dp))

            // Tapping anywhere on the contacts card opens the edit route.
            ContactsCard(profile = profile, onEdit = { onOpen("profile/edit") })
            Spacer(Modifier.height(12.dp))

            // Each menu row sends a fixed route string through `onOpen`.
            MenuRow(stringResource(Res.string.profile_pass), PerchIcons.badgeCard, onClick = { onOpen("pass") })
            Spacer(Modifier.height(8.dp))
            MenuRow(stringResource(Res.string.profile_points_history), PerchIcons.chart, onClick = { onOpen("progress") })
            Spacer(Modifier.height(8.dp))
            MenuRow(stringResource(Res.string.profile_settings), PerchIcons.services, onClick = { onOpen("home-settings") })
            Spacer(Modifier.height(8.dp))
            // Sign-out is passed as a method reference, so the call goes straight to the session
            // controller. The `danger` flag switches the row to error colours and drops the
            // chevron.
            MenuRow(
                stringResource(Res.string.profile_logout),
                PerchIcons.logout,
                onClick = session::logout,
                danger = true,
            )
            Spacer(Modifier.height(20.dp))
        }
    }
}

/** "1 год", "3 года", "5 лет": the form for the Russian count that follows a number. */
private fun yearsLabel(years: Int): String {
    // The 11..14 test must come before the last-digit tests. Otherwise 11 would get "год" and 12
    // would get "года". Worked values: 1 and 21 give "год", 3 and 22 give "года", 12, 111 and 0
    // give "лет". A negative count leaves a negative remainder and falls to "лет".
    val word = when {
        years % 100 in 11..14 -> "лет"
        years % 10 == 1 -> "год"
        years % 10 in 2..4 -> "года"
        else -> "лет"
    }
    // The number is kept in front of the word, so the resource gets a ready phrase such as "3
    // года".
    return "$years $word"
}

@Composable
private fun HeaderCard(profile: UserProfile) {
    // The dark hero card holds the avatar, name, position with unit, and tenure.
    HeroCard {
        Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            InitialsAvatar(profile.fullName, size = 64.dp)
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    profile.fullName,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                )
                Text(
                    "${profile.position} · ${profile.unit}",
                    color = PerchPalette.Mint.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(6.dp))
                // The tenure phrase goes into the `profile_years` resource as a format argument.
                Text(
                    stringResource(Res.string.profile_years, yearsLabel(profile.yearsInCompany)),
                    color = PerchPalette.Lime,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }
    }
}

/**
 * A small centred counter card. `onClick` defaults to null and is handed to `PerchCard` as is.
 */
@Composable
private fun StatTile(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // A zero shadow keeps the tiles flat against the background.
    PerchCard(modifier, onClick = onClick, shadowElevation = 0.dp) {
        Column(
            modifier = Modifier.padding(vertical = 14.dp, horizontal = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                value,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** Contact fields; blank ones are left out. The whole card leads to editing. */
@Composable
private fun ContactsCard(profile: UserProfile, onEdit: () -> Unit) {
    // The whole card is the edit target; the "Изменить" text is only a label.
    PerchCard(Modifier.fillMaxWidth(), onClick = onEdit) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Контакты",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    "Изменить",
                    color = PerchPalette.Grass,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                )
            }
            // Each line hides itself when its value is blank, so the card can end up with just its
            // header.
            ContactLine("Телефон", profile.phone)
            ContactLine("Эл. почта", profile.email)
            ContactLine("О себе", profile.about)
            ContactLine("Табельный номер", profile.employeeNumber)
        }
    }
}

@Composable
private fun ContactLine(label: String, value: String) {
    // The early return comes before the spacer, so a hidden field leaves no gap. A whitespace-only
    // value counts as blank.
    if (value.isBlank()) return
    Spacer(Modifier.height(8.dp))
    Text(label, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
    Text(value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
}

/**
 * One menu entry: an icon badge, the title and a chevron. `danger` switches to error colours.
 */
@Composable
private fun MenuRow(
    title: String,
    icon: ImageVector,
    onClick: () -> Unit,
    danger: Boolean = false,
) {
    // One tint sets both the icon colour and its faint badge background.
    val tint = if (danger) MaterialTheme.colorScheme.error else PerchPalette.Grass
    PerchCard(Modifier.fillMaxWidth(), onClick = onClick, shadowElevation = 0.dp) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge background is the tint at 12% alpha, and the icon itself uses the full
            // tint.
            CircleIcon(icon, tint.copy(alpha = 0.12f), tint, padding = 6.dp, size = 18.dp)
            Spacer(Modifier.width(12.dp))
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = if (danger) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            // Only non-danger rows get the chevron.
            if (!danger) {
                Icon(PerchIcons.chevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.outline)
            }
        }
    }
}
