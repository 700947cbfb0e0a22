/*
 * Shows the ideas list from IdeasViewModel with a status filter row, a scrolling list of idea
 * cards and a button for submitting a new idea. IdeasScreen reads the view model's state, filters
 * the ideas locally by a remembered status, and builds one IdeaCard per remaining idea; each card
 * is made of VoteButton and StatusPill. A vote tap goes back to the view model through toggleVote
 * with the idea's id, and the card's count and highlight come only from the state the view model
 * emits. statusLabel gives the same text to both the filter chips and the pills.
 */
package app.perch.feature.ideas

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.Idea
import app.perch.core.model.IdeaStatus
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun IdeasScreen(
    onBack: () -> Unit,
    onSubmit: () -> Unit,
    viewModel: IdeasViewModel = koinViewModel(),
) {
    val uiState by viewModel.state.collectAsState()
    // While the view model's state is null the function returns before composing anything, so the
    // screen stays blank until the first value arrives.
    val state = uiState ?: return
    // Null means no filter, which is the "Все" chip. The selection is held by remember in this
    // composition only and is not stored in the view model.
    var selectedStatus by remember { mutableStateOf<IdeaStatus?>(null) }
    // Re-filtered on every recomposition. For example, with ideas in states New, Accepted and
    // Accepted, choosing Accepted leaves two cards.
    val ideas = state.ideas.filter { selectedStatus == null || it.status == selectedStatus }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(PerchIcons.back, null) }
            Text(
                "Банк идей",
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // Scrolls sideways so that the "Все" chip plus one chip per status still fits on narrow
        // screens.
        Row(
            modifier = Modifier.fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilterChip(label = "Все", selected = selectedStatus == null, onClick = { selectedStatus = null })
            // One chip per IdeaStatus entry, in declaration order. Tapping the chip that is
            // already selected sets the same value again, so it never clears the filter; only
            // "Все" does.
            IdeaStatus.entries.forEach { status ->
                FilterChip(
                    label = statusLabel(status),
                    selected = selectedStatus == status,
                    onClick = { selectedStatus = status },
                )
            }
        }
        // weight(1f) gives this list all the height left after the header, the chips and the
        // submit button, which keeps the button pinned at the bottom. The cards sit in a plain
        // scrolling Column, so every filtered idea is composed at once.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(top = 6.dp),
        ) {
            // Each lambda captures that idea's id. The screen never changes vote counts itself; it
            // waits for new state from toggleVote.
            ideas.forEach { idea ->
                IdeaCard(idea = idea, onVote = { viewModel.toggleVote(idea.id) })
            }
            // Leaves a gap after the last card so it does not sit flush against the submit button.
            Spacer(Modifier.height(16.dp))
        }
        // Tapping this only calls onSubmit; the screen does not create ideas itself.
        Surface(
            onClick = onSubmit,
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            shape = CircleShape,
            color = PerchPalette.DarkGreen,
            contentColor = PerchPalette.Mint,
        ) {
            Text("+ Предложить новую идею", modifier = Modifier.padding(16.dp))
        }
    }
}

@Composable
private fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The selected chip switches to the dark green and mint pair and to a heavier font weight; all
    // other chips use surface colours.
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (selected) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerLowest,
        contentColor = if (selected) PerchPalette.Mint else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            ),
        )
    }
}

@Composable
private fun IdeaCard(idea: Idea, onVote: () -> Unit) {
    // One card per idea: the vote button on the left, with the status, the optional reward, the
    // title, the description and the author line stacked beside it.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Row(modifier = Modifier.padding(14.dp)) {
            VoteButton(votes = idea.votes, voted = idea.votedByMe, onClick = onVote)
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the text column take the card's remaining width after the fixed-size
            // vote button and its 12 dp spacer.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    StatusPill(status = idea.status)
                    // The reward line and its spacer appear only for a positive value. For
                    // example, 50 shows "+50 баллов автору", while 0 hides both.
                    if (idea.rewardPoints > 0) {
                        Spacer(Modifier.width(8.dp))
                        Text(
                            "+${idea.rewardPoints} баллов автору",
                            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                            color = PerchTheme.extra.success,
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                Text(idea.title, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold), color = MaterialTheme.colorScheme.onSurface)
                Spacer(Modifier.height(4.dp))
                Text(idea.description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(8.dp))
                // Author and date are joined by a middle dot, e.g. "name · date".
                Text("${idea.authorName} · ${idea.dateLabel}", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            }
        }
    }
}

@Composable
private fun VoteButton(votes: Int, voted: Boolean, onClick: () -> Unit) {
    // The highlight follows the voted flag alone, and the count is shown exactly as passed in.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(14.dp),
        color = if (voted) PerchPalette.LimeLight else MaterialTheme.colorScheme.surfaceContainerHigh,
        contentColor = if (voted) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        // The fixed 48 by 52 dp size keeps every vote button the same size whatever the number of
        // digits in the count.
        Column(
            modifier = Modifier.size(48.dp, 52.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(PerchIcons.send, null, modifier = Modifier.size(18.dp))
            Text(votes.toString(), style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold))
        }
    }
}

@Composable
private fun StatusPill(status: IdeaStatus) {
    // This is a when expression without an else branch, so any new IdeaStatus entry fails to
    // compile until it is given a colour pair here.
    val (container, content) = when (status) {
        IdeaStatus.New -> MaterialTheme.colorScheme.surfaceContainerHighest to MaterialTheme.colorScheme.onSurfaceVariant
        IdeaStatus.Review -> MaterialTheme.colorScheme.tertiaryContainer to MaterialTheme.colorScheme.onTertiaryContainer
        // Uses the same lime and dark green pair as a voted VoteButton.
        IdeaStatus.Accepted -> PerchPalette.LimeLight to Color(0xFF042B08)
        IdeaStatus.Implemented -> MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.onPrimaryContainer
        IdeaStatus.Rejected -> MaterialTheme.colorScheme.errorContainer to MaterialTheme.colorScheme.onErrorContainer
    }
    Surface(shape = CircleShape, color = container, contentColor = content) {
        Text(
            statusLabel(status),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

/**
 * Shared by the filter chips and the status pills, so both always show the same text for each
 * status.
 */
private fun statusLabel(status: IdeaStatus) = when (status) {
    IdeaStatus.New -> "Новая"
    IdeaStatus.Review -> "На рассмотрении"
    IdeaStatus.Accepted -> "Принята"
    IdeaStatus.Implemented -> "Реализована"
    IdeaStatus.Rejected -> "Отклонена"
}
