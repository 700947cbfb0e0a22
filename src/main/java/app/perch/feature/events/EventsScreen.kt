package app.perch.feature.events

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.Event
import app.perch.core.model.RsvpStatus
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.EmojiText
import app.perch.designsystem.components.EmptyNote
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.ScreenBody
import org.koin.compose.viewmodel.koinViewModel

/**
 * События компании: карточки с датой, местом и числом участников и выбор ответа «Пойду / Возможно /
 * Не пойду». Повторное нажатие на выбранный ответ снимает его (RsvpStatus.None).
 */
@Composable
fun EventsScreen(
    onBack: () -> Unit,
    viewModel: EventsViewModel = koinViewModel(),
) {
    // Nothing is drawn until the repository's first state arrives.
    val state = viewModel.state.collectAsState().value ?: return

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        BackTitleBar("События", onBack, backIcon = { EventsScreenBackIcon() })

        ScreenBody {
            if (state.events.isEmpty()) EmptyNote("Ближайших событий нет")
            state.events.forEach { event ->
                EventCard(event, onRsvp = { status -> viewModel.setRsvp(event.id, status) })
                Spacer(Modifier.height(10.dp))
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

@Composable
private fun EventCard(event: Event, onRsvp: (RsvpStatus) -> Unit) {
    PerchCard(Modifier.fillMaxWidth(), cornerRadius = 18.dp) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                EmojiText(event.emoji, style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        event.category,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Text(
                        event.title,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(
                event.description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "${event.whenLabel} · ${event.location}",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelMedium,
            )
            Text(
                "Идут: ${event.goingCount}",
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // None is no button of its own: tapping the chosen answer again clears it.
                RSVP_OPTIONS.forEach { (status, label) ->
                    val selected = event.myRsvp == status
                    RsvpChip(
                        label = label,
                        selected = selected,
                        onClick = { onRsvp(if (selected) RsvpStatus.None else status) },
                    )
                }
            }
        }
    }
}

@Composable
private fun RsvpChip(label: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (selected) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
        contentColor = if (selected) PerchPalette.Mint else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            ),
        )
    }
}

/** The answers offered on each card, in this order. */
private val RSVP_OPTIONS = listOf(
    RsvpStatus.Going to "Пойду",
    RsvpStatus.Maybe to "Возможно",
    RsvpStatus.NotGoing to "Не пойду",
)
