package app.perch.feature.hr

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
import app.perch.core.model.HrRequest
import app.perch.core.model.HrRequestKind
import app.perch.core.model.HrRequestStatus
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.CircleIcon
import app.perch.designsystem.components.EmptyNote
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.ProgressHeroCard
import app.perch.designsystem.components.ScreenBody
import app.perch.designsystem.components.SectionTitle
import app.perch.designsystem.components.TagPill
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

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

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        BackTitleBar("HR-сервисы", onBack, backIcon = hrBackIcon)

        // weight(1f) keeps the top bar fixed while the rest scrolls.
        ScreenBody {
            VacationCard(left = state.vacationDaysLeft, total = state.vacationDaysTotal)
            Spacer(Modifier.height(18.dp))

            SectionTitle("Новая заявка", bottomPadding = 10.dp)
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
            SectionTitle("Мои заявки", bottomPadding = 10.dp)
            if (state.requests.isEmpty()) EmptyNote("Заявок пока нет")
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
    ProgressHeroCard("Отпуск", "Осталось $left из $total дней", fraction)
}

/** One request kind; the whole tile opens the form for it. */
@Composable
private fun KindTile(kind: HrRequestKind, modifier: Modifier, onClick: () -> Unit) {
    PerchCard(modifier, onClick = onClick) {
        Column(Modifier.padding(14.dp)) {
            CircleIcon(kindIcon(kind), PerchPalette.LimeLight, Color(0xFF042B08), padding = 7.dp, size = 20.dp)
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
    PerchCard(Modifier.fillMaxWidth()) {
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
    TagPill(label, container, content)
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

/** Back arrow shown in the HR screen's top bar. */
internal val hrBackIcon: @Composable () -> Unit = {
    Icon(
        PerchIcons.back,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
