/*
 * Builds the Progress tab from `ProgressViewModel.state`, which is nullable until its first value.
 * The state supplies the balance for `BalanceCard` and the list of transactions. Every tappable
 * element sends a route string through `onOpen`. The balance card and both link rows go to the
 * shop, and the two action tiles go to thanks and invite. Each transaction becomes a
 * `TransactionRow`, which picks its sign and colour from the amount.
 */
package app.perch.feature.progress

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.PointsTransaction
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.CircleIcon
import app.perch.designsystem.components.HeroCard
import app.perch.designsystem.components.LedgerRow
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.SectionTitle
import app.perch.designsystem.components.TabTitle
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_progress
import perch.app.shared.generated.resources.progress_achievements
import perch.app.shared.generated.resources.progress_balance_label
import perch.app.shared.generated.resources.progress_invite
import perch.app.shared.generated.resources.progress_invite_hint
import perch.app.shared.generated.resources.progress_points_suffix
import perch.app.shared.generated.resources.progress_recent
import perch.app.shared.generated.resources.progress_shop
import perch.app.shared.generated.resources.progress_thanks
import perch.app.shared.generated.resources.progress_thanks_hint

/**
 * The Progress tab: the points balance, ways to spend or earn points and the latest operations.
 *
 * [onOpen] gets a route: `shop` (the shop, which also lists the achievements), `kudos`
 * (thanking a colleague) or `invite`.
 */
@Composable
fun ProgressScreen(
    onOpen: (String) -> Unit,
    viewModel: ProgressViewModel = koinViewModel(),
) {
    // Nothing is drawn until the points have emitted once.
    val state = viewModel.state.collectAsState().value ?: return

    // The whole tab scrolls as a single column, title included.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .verticalScroll(rememberScrollState()),
    ) {
        TabTitle(stringResource(Res.string.nav_progress))
        Column(modifier = Modifier.padding(horizontal = 20.dp)) {
            // Tapping the balance card opens the same route as the shop link below.
            BalanceCard(balance = state.balance, onOpenShop = { onOpen("shop") })
            Spacer(Modifier.height(14.dp))

            // The two tiles split the row equally through their weights, with 10dp between them.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                ActionTile(
                    title = stringResource(Res.string.progress_thanks),
                    hint = stringResource(Res.string.progress_thanks_hint),
                    icon = PerchIcons.send,
                    accent = PerchPalette.LimeLight,
                    onClick = { onOpen("kudos") },
                    modifier = Modifier.weight(1f),
                )
                // The amber accent is made lighter at 35% alpha, while the thanks tile uses
                // `LimeLight` as is.
                ActionTile(
                    title = stringResource(Res.string.progress_invite),
                    hint = stringResource(Res.string.progress_invite_hint),
                    icon = PerchIcons.group,
                    accent = PerchPalette.Amber.copy(alpha = 0.35f),
                    onClick = { onOpen("invite") },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(10.dp))
            // Both link rows below open the shop route.
            LinkRow(
                title = stringResource(Res.string.progress_shop),
                icon = PerchIcons.briefcase,
                onClick = { onOpen("shop") },
            )
            Spacer(Modifier.height(8.dp))
            // The achievements are part of the shop state, so the shop screen lists them.
            LinkRow(
                title = stringResource(Res.string.progress_achievements),
                icon = PerchIcons.star,
                onClick = { onOpen("shop") },
            )

            Spacer(Modifier.height(20.dp))
            SectionTitle(stringResource(Res.string.progress_recent))
            // Transactions are drawn in the order the state gives them. An empty list leaves the
            // section title with nothing under it.
            state.transactions.forEach { transaction ->
                TransactionRow(transaction)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/** Dark hero with the balance; the whole card leads to the shop. */
@Composable
private fun BalanceCard(balance: Int, onOpenShop: () -> Unit) {
    // The whole hero is clickable and runs `onOpenShop`.
    HeroCard(onClick = onOpenShop) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(
                stringResource(Res.string.progress_balance_label),
                color = PerchPalette.Mint.copy(alpha = 0.85f),
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(Modifier.height(6.dp))
            // Bottom alignment together with the suffix's 6dp bottom padding lifts the small
            // suffix off the baseline of the large number.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    balance.toString(),
                    color = Color.White,
                    style = MaterialTheme.typography.displaySmall.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(Res.string.progress_points_suffix),
                    color = PerchPalette.Lime,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                    modifier = Modifier.padding(bottom = 6.dp),
                )
            }
        }
    }
}

/**
 * A square-ish action card with an accent icon, a title and a one-line hint.
 */
@Composable
private fun ActionTile(
    title: String,
    hint: String,
    icon: ImageVector,
    accent: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PerchCard(modifier, onClick = onClick, cornerRadius = 18.dp) {
        Column(modifier = Modifier.padding(14.dp)) {
            // The icon colour is fixed, and only the circle behind it follows `accent`.
            CircleIcon(icon, accent, Color(0xFF042B08), padding = 6.dp, size = 20.dp)
            Spacer(Modifier.height(10.dp))
            Text(
                title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Text(
                hint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * A full-width navigation row: an icon, a title and a trailing chevron.
 */
@Composable
private fun LinkRow(title: String, icon: ImageVector, onClick: () -> Unit) {
    PerchCard(Modifier.fillMaxWidth(), onClick = onClick) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, tint = PerchPalette.Grass, modifier = Modifier.size(22.dp))
            Spacer(Modifier.width(12.dp))
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Icon(PerchIcons.chevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.outline)
        }
    }
}

/** One ledger line; credits are green with a plus, debits use the error colour. */
@Composable
private fun TransactionRow(transaction: PointsTransaction) {
    // Only positive amounts get a "+"; negatives already carry "-" from `toString`. The colour
    // test uses `>= 0`, so zero is shown as "0" in the success colour. For example, 50 gives "+50"
    // in green and -20 gives "-20" in the error colour.
    LedgerRow(transaction.title, transaction.dateLabel) {
        Text(
            if (transaction.amount > 0) "+${transaction.amount}" else transaction.amount.toString(),
            color = if (transaction.amount >= 0) PerchTheme.extra.success else MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
        )
    }
}
