/*
 * Shows departments as expandable cards, each listing its colleagues. OrgScreen reads
 * `OrgViewModel.units`, a list of pairs of unit name and member list, and draws a summary line and
 * then one `UnitCard` per pair in list order. Which cards are open lives only in OrgScreen, as a
 * set of unit names. Each card gets an `open` flag and a toggle callback that rebuilds that set.
 * An open card adds one `MemberRow` per colleague. The `backIcon` and `groupIcon` lambdas are
 * internal, so other files in the package can reuse them.
 */
package app.perch.feature.org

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.Colleague
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.ScreenBody
import app.perch.designsystem.components.TagPill
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.directory_newcomer

/**
 * Оргструктура: подразделения от самого большого к меньшему; нажатие на подразделение раскрывает
 * список его сотрудников с должностями.
 */
@Composable
fun OrgScreen(
    onBack: () -> Unit,
    viewModel: OrgViewModel = koinViewModel(),
) {
    // Nothing is drawn until the first grouping arrives.
    val units = viewModel.units.collectAsState().value ?: return
    // Names of the opened units. Plain remember: the selection resets when the screen leaves
    // composition.
    var expanded by remember { mutableStateOf(emptySet<String>()) }

    // The screen itself does not scroll; any scrolling is left to `ScreenBody`.
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // The icon is passed as a composable lambda, so the title bar decides where and when it is
        // drawn.
        BackTitleBar("Оргструктура", onBack, backIcon = backIcon)

        ScreenBody {
            // Both counts come from the same list. Two units with 3 and 5 members give
            // "Подразделений: 2 · сотрудников: 8".
            Text(
                "Подразделений: ${units.size} · сотрудников: ${units.sumOf { it.second.size }}",
                modifier = Modifier.padding(bottom = 10.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Open state is keyed by unit name, so two entries with the same name would open and
            // close together.
            units.forEach { (unit, members) ->
                val open = unit in expanded
                // The toggle reads `open` from this composition and swaps the unit in or out of
                // the set. With `expanded = {"A"}`, tapping A leaves `{}`, and the recomposition
                // then passes `open = false`.
                UnitCard(
                    unit = unit,
                    members = members,
                    open = open,
                    onToggle = { expanded = if (open) expanded - unit else expanded + unit },
                )
                // Each card is followed by a gap, including the last, and the 20dp spacer below
                // adds to it.
                Spacer(Modifier.height(10.dp))
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * Draws one department: a tappable header with icon, name, member count and chevron, followed by
 * the members when open.
 */
@Composable
private fun UnitCard(unit: String, members: List<Colleague>, open: Boolean, onToggle: () -> Unit) {
    PerchCard(Modifier.fillMaxWidth(), cornerRadius = 18.dp) {
        Column {
            // Header row: the whole row opens or closes the member list.
            Surface(onClick = onToggle, color = Color.Transparent) {
                Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The circle wraps `groupIcon`, whose padding makes the badge 38dp across.
                    Surface(shape = CircleShape, color = PerchPalette.LimeLight, contentColor = Color(0xFF042B08)) {
                        groupIcon()
                    }
                    Spacer(Modifier.width(12.dp))
                    // The weighted column takes the width left over, which keeps the chevron at
                    // the right edge.
                    Column(Modifier.weight(1f)) {
                        Text(
                            unit,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                        )
                        Text(
                            "Сотрудников: ${members.size}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The chevron points down while the unit is open.
                    Icon(
                        PerchIcons.chevronRight,
                        null,
                        Modifier.rotate(if (open) 90f else 0f),
                        tint = MaterialTheme.colorScheme.outline,
                    )
                }
            }
            // Members are composed only while open. A divider comes before every row, so the first
            // member is also set apart from the header.
            if (open) {
                members.forEach { colleague ->
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
                    MemberRow(colleague)
                }
            }
        }
    }
}

/**
 * One member line: name over position, with a newcomer tag on the right when flagged.
 */
@Composable
private fun MemberRow(colleague: Colleague) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight pushes the tag to the end of the row however long the name is.
        Column(Modifier.weight(1f)) {
            Text(
                colleague.name,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            )
            Text(
                colleague.position,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The resource text is trimmed before it goes in the pill, so spaces around it in the
        // resource do not widen the tag.
        if (colleague.isNewcomer) {
            TagPill(
                stringResource(Res.string.directory_newcomer).trim(),
                PerchPalette.Mint,
                Color(0xFF042B08),
                verticalPadding = 3.dp,
            )
        }
    }
}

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
