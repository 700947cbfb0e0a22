package app.perch.feature.hr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.HrRequest
import app.perch.core.model.HrRequestKind
import app.perch.core.model.HrRequestStatus
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_back

/**
 * HR-сервисы: остаток отпуска, кнопки новой заявки каждого вида и история заявок.
 * [onNewRequest] получает вид заявки; форму открывает [SubmitHrRequestScreen].
 */
@Composable
fun HrScreen(
    onBack: () -> Unit,
    onNewRequest: (HrRequestKind) -> Unit,
    viewModel: HrViewModel = koinViewModel(),
) {
    // Nothing is drawn until the repository's first state arrives.
    val state = viewModel.state.collectAsState().value ?: return
    val backLabel = stringResource(Res.string.nav_back)

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, modifier = Modifier.semantics { contentDescription = backLabel }) {
                hrBackIcon()
            }
            Text(
                "HR-сервисы",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            )
        }

        // weight(1f) keeps the top bar fixed while the rest scrolls.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            VacationCard(left = state.vacationDaysLeft, total = state.vacationDaysTotal)
            Spacer(Modifier.height(18.dp))

            SectionTitle("Новая заявка")
            // Two rows of two tiles, in HrRequestKind declaration order.
            HrRequestKind.entries.chunked(2).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { kind ->
                        KindTile(kind, Modifier.weight(1f), onClick = { onNewRequest(kind) })
                    }
                    // An odd last row keeps its single tile at half width.
                    if (row.size == 1) Spacer(Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(10.dp))
            SectionTitle("Мои заявки")
            if (state.requests.isEmpty()) {
                Text(
                    "Заявок пока нет",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The repository keeps the newest request first.
            state.requests.forEach { request ->
                RequestRow(request)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/** Dark-green hero with the days left, the yearly total and a bar of the same ratio. */
@Composable
private fun VacationCard(left: Int, total: Int) {
    // Share of the days still left, 0 when the total is unknown so there is no division by zero.
    val fraction = if (total > 0) (left.toFloat() / total).coerceIn(0f, 1f) else 0f
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = PerchPalette.DarkGreen,
        contentColor = PerchPalette.Mint,
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(
                "Отпуск",
                color = PerchPalette.Mint.copy(alpha = 0.85f),
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Осталось $left из $total дней",
                color = Color.White,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.height(12.dp))
            Box(
                Modifier.fillMaxWidth().height(8.dp).background(Color.White.copy(alpha = 0.18f), CircleShape),
            ) {
                Box(
                    Modifier.fillMaxWidth(fraction).height(8.dp).background(PerchPalette.Lime, CircleShape),
                )
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier.padding(bottom = 10.dp),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
    )
}

/** One request kind; the whole tile opens the form for it. */
@Composable
private fun KindTile(kind: HrRequestKind, modifier: Modifier, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(14.dp)) {
            Surface(shape = CircleShape, color = PerchPalette.LimeLight, contentColor = Color(0xFF042B08)) {
                Icon(kindIcon(kind), null, Modifier.padding(7.dp).size(20.dp))
            }
            Spacer(Modifier.height(10.dp))
            Text(
                kindLabel(kind),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

@Composable
private fun RequestRow(request: HrRequest) {
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(kindIcon(request.kind), null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            // Takes the width left beside the icon and the status pill, so long text wraps.
            Column(Modifier.weight(1f)) {
                Text(
                    request.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    request.detail,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    request.dateLabel,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(Modifier.width(8.dp))
            StatusPill(request.status)
        }
    }
}

@Composable
private fun StatusPill(status: HrRequestStatus) {
    // Exhaustive over HrRequestStatus: a new status needs a label and colours here.
    val (label, container, content) = when (status) {
        HrRequestStatus.Submitted -> Triple("Отправлена", MaterialTheme.colorScheme.surfaceContainerHighest, MaterialTheme.colorScheme.onSurfaceVariant)
        HrRequestStatus.InReview -> Triple("На рассмотрении", MaterialTheme.colorScheme.tertiaryContainer, MaterialTheme.colorScheme.onTertiaryContainer)
        HrRequestStatus.Approved -> Triple("Одобрена", PerchPalette.LimeLight, Color(0xFF042B08))
        HrRequestStatus.Rejected -> Triple("Отклонена", MaterialTheme.colorScheme.errorContainer, MaterialTheme.colorScheme.onErrorContainer)
    }
    Surface(shape = CircleShape, color = container, contentColor = content) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

/** Short tile label of each request kind. */
private fun kindLabel(kind: HrRequestKind): String = when (kind) {
    HrRequestKind.Vacation -> "Отпуск"
    HrRequestKind.DayOff -> "Отгул"
    HrRequestKind.SickLeave -> "Больничный"
    HrRequestKind.Certificate -> "Справка"
}

private fun kindIcon(kind: HrRequestKind): ImageVector = when (kind) {
    HrRequestKind.Vacation -> PerchIcons.calendar
    HrRequestKind.DayOff -> PerchIcons.briefcase
    HrRequestKind.SickLeave -> PerchIcons.headset
    HrRequestKind.Certificate -> PerchIcons.document
}
