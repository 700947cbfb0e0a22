/*
 * Draws a weekly shift schedule: a fixed top bar with a back button and title, then a scrolling
 * column holding a dark summary card for the week followed by one card per shift. ShiftsScreen
 * reads the view model's state, passes the week label and hour total to WeekHeader, and hands each
 * Shift to ShiftRow in list order. ShiftRow picks a stripe colour from the shift type and a mint
 * background for the row marked as today.
 */
package app.perch.feature.shifts

import androidx.compose.foundation.background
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.Shift
import app.perch.core.model.ShiftType
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * Leaving the screen is left to the caller through onBack. The view model comes from Koin by
 * default, so a caller can pass its own instead.
 */
@Composable
fun ShiftsScreen(
    onBack: () -> Unit,
    viewModel: ShiftsViewModel = koinViewModel(),
) {
    // Nothing is drawn until the first state arrives.
    val state = viewModel.state.collectAsState().value ?: return
    // The title row sits outside the scrolling column, so it stays in place while the shift list
    // moves beneath it.
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(PerchIcons.back, contentDescription = "Назад")
            }
            Text(
                "Мои смены",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
            )
        }

        // weight(1f) gives the scrolling column only the height left under the title row.
        // verticalScroll needs that bounded height to know how much to scroll. Padding comes after
        // the scroll modifier, so the side margins belong to the scrolled content.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp),
        ) {
            WeekHeader(state.weekLabel, state.hoursThisWeek)
            Spacer(Modifier.height(14.dp))
            // Every shift, the last one included, gets an 8dp gap below it. An empty list leaves
            // only the week card and the bottom gap.
            for (shift in state.shifts) {
                ShiftRow(shift)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

@Composable
private fun WeekHeader(weekLabel: String, hours: Int) {
    // contentColor sets mint as the default for content inside the card, but every Text here also
    // sets its own colour.
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = PerchPalette.DarkGreen,
        contentColor = PerchPalette.Mint,
    ) {
        Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // This column takes all width not used by the hours column, which pushes the hours to
            // the right edge.
            Column(Modifier.weight(1f)) {
                Text("Неделя", color = PerchPalette.Mint.copy(alpha = 0.8f), style = MaterialTheme.typography.labelMedium)
                Text(weekLabel, color = Color.White, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
            }
            Column(horizontalAlignment = Alignment.End) {
                // The total is shown as a bare number and unit, for example 36 becomes "36 ч". It
                // gets no rounding or special case for zero.
                Text(
                    "$hours ч",
                    color = PerchPalette.LimeLight,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                )
                Text("в графике", color = PerchPalette.Mint.copy(alpha = 0.8f), style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

@Composable
private fun ShiftRow(shift: Shift) {
    // Because this when is used as an expression, it must cover every ShiftType. A new type
    // therefore needs a colour here before the code compiles.
    val accent = when (shift.type) {
        ShiftType.Work -> PerchPalette.Lime
        ShiftType.Off -> MaterialTheme.colorScheme.outlineVariant
        ShiftType.Vacation -> PerchPalette.LimeLight
        ShiftType.Sick -> MaterialTheme.colorScheme.error
    }
    val containerColor = if (shift.today) PerchPalette.Mint else MaterialTheme.colorScheme.surfaceContainerLowest
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = containerColor,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // A narrow 5×40dp box clipped to CircleShape draws a rounded vertical stripe in the
            // accent colour.
            Box(Modifier.size(width = 5.dp, height = 40.dp).background(accent, CircleShape))
            Spacer(Modifier.width(14.dp))
            // The fixed 52dp width keeps the time column lined up from row to row, whatever the
            // length of the weekday and date text.
            Column(Modifier.width(52.dp)) {
                Text(shift.weekday, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
                Text(shift.dateLabel, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
            Spacer(Modifier.width(8.dp))
            // This column fills the rest of the row, so long location text wraps instead of
            // pushing the row wider.
            Column(Modifier.weight(1f)) {
                Text(shift.timeLabel, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
                Text(shift.location, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            if (shift.today) {
                Surface(shape = CircleShape, color = PerchPalette.DarkGreen, contentColor = PerchPalette.Mint) {
                    Text("", modifier = Modifier.padding(0.dp))
                }
            }
        }
    }
}
