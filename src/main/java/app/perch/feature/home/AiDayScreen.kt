package app.perch.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.perch.core.model.AssistantReply
import app.perch.core.model.HomeSnapshot
import app.perch.core.model.Post
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.HeroCard
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.PillTextField
import app.perch.designsystem.components.PostImage
import app.perch.designsystem.components.ScreenBody
import app.perch.designsystem.components.SectionTitle
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.home_pulse_take
import perch.app.shared.generated.resources.home_today
import perch.app.shared.generated.resources.learning_continue

/**
 * AI Day: the assistant's digest of the day (or its answer to a question, with a way back to the
 * digest), the actions it proposes, today's timeline, a "For You" pick of photo news and a question
 * field. The switch at the bottom puts the AI Day on Home or takes it off ([AiDayUpdate]).
 *
 * [onOpen] takes an in-app route (an action's route, `post/{id}`, `course/{id}`, `survey/{id}`).
 */
@Composable
fun AiDayScreen(
    onBack: () -> Unit,
    onOpen: (route: String) -> Unit,
    viewModel: AiDayViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsState()
    val ask = remember(viewModel) { AiDayAskReference(viewModel) }
    val backToDigest = remember(viewModel) { AiDayBackToDigestReference(viewModel) }
    // The draft lives only in this composition.
    var question by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        BackTitleBar("AI Day", onBack, subtitle = state.dateLabel)

        ScreenBody {
            state.reply?.let { reply ->
                ReplyCard(
                    reply = reply,
                    userName = state.snapshot?.userName,
                    onOpen = onOpen,
                    onBackToDigest = backToDigest,
                )
                Spacer(Modifier.height(16.dp))
            }

            state.snapshot?.let { snapshot ->
                val entries = dayTimeline(
                    snapshot = snapshot,
                    continueLabel = stringResource(Res.string.learning_continue),
                    pulseLabel = stringResource(Res.string.home_pulse_take),
                )
                if (entries.isNotEmpty()) {
                    SectionTitle(stringResource(Res.string.home_today))
                    PerchCard(Modifier.fillMaxWidth(), cornerRadius = 20.dp) {
                        Column(Modifier.padding(10.dp)) { Timeline(entries, onOpen) }
                    }
                    Spacer(Modifier.height(16.dp))
                }
            }

            if (state.forYou.isNotEmpty()) {
                SectionTitle("Для вас")
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    state.forYou.forEach { post ->
                        ForYouCard(post, onClick = { onOpen("post/${post.id}") }, Modifier.weight(1f))
                    }
                }
                Spacer(Modifier.height(16.dp))
            }

            AiDaySwitchRow()
            Spacer(Modifier.height(16.dp))
        }

        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp).imePadding(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PillTextField(
                question, { question = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Спросите помощника…") },
            )
            Spacer(Modifier.width(10.dp))
            // A blank question is ignored by the view model; the field is cleared only when one is
            // sent.
            Surface(
                onClick = {
                    if (question.isNotBlank()) {
                        ask(question)
                        question = ""
                    }
                },
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ) {
                Icon(PerchIcons.send, "Спросить", Modifier.size(42.dp).padding(11.dp))
            }
        }
    }
}

/** The digest or the answer, its action buttons and, for an answer, the way back to the digest. */
@Composable
private fun ReplyCard(
    reply: AssistantReply,
    userName: String?,
    onOpen: (String) -> Unit,
    onBackToDigest: () -> Unit,
) {
    HeroCard(color = PerchTheme.extra.heroDark) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(PerchIcons.sparkle, null, Modifier.size(18.dp), tint = PerchPalette.Lime)
                Spacer(Modifier.width(8.dp))
                Text(
                    when {
                        reply.fromQuestion -> "Ответ помощника"
                        userName != null -> "$userName, ваш дайджест"
                        else -> "Дайджест дня"
                    },
                    style = MaterialTheme.typography.labelLarge,
                    color = PerchPalette.Lime,
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                reply.text,
                style = MaterialTheme.typography.bodyLarge,
                color = Color.White,
            )
            if (reply.actions.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    reply.actions.forEach { action ->
                        Surface(
                            onClick = { onOpen(action.route) },
                            shape = CircleShape,
                            color = if (action.primary) PerchPalette.Lime else Color.White.copy(alpha = 0.14f),
                            contentColor = if (action.primary) Color(0xFF042B08) else PerchPalette.Mint,
                        ) {
                            Text(
                                action.label,
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                style = MaterialTheme.typography.labelLarge,
                            )
                        }
                    }
                }
            }
            if (reply.fromQuestion) {
                Spacer(Modifier.height(10.dp))
                Surface(onClick = onBackToDigest, shape = CircleShape, color = Color.Transparent) {
                    Text(
                        "← К дайджесту",
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}

/**
 * The day as timeline rows: the meetings, then the learning deadline (continue the course) and the
 * weekly pulse (take the survey) when there are any.
 */
internal fun dayTimeline(snapshot: HomeSnapshot, continueLabel: String, pulseLabel: String): List<TimelineEntry> =
    buildList {
        addAll(meetingTimeline(snapshot.meetings, minutesNow()))
        snapshot.deadline?.let { deadline ->
            add(
                TimelineEntry(
                    time = "",
                    title = deadline.title,
                    subtitle = deadline.detailsLabel,
                    highlight = deadline.urgent,
                    ctaLabel = continueLabel,
                    ctaRoute = "course/${deadline.courseId}",
                ),
            )
        }
        snapshot.pulse?.let { pulse ->
            add(
                TimelineEntry(
                    time = "",
                    title = pulse.question,
                    subtitle = pulse.subtitle,
                    ctaLabel = pulseLabel,
                    ctaRoute = "survey/${pulse.id}",
                ),
            )
        }
    }

@Composable
private fun ForYouCard(post: Post, onClick: () -> Unit, modifier: Modifier = Modifier) {
    PerchCard(modifier, onClick = onClick, cornerRadius = 18.dp) {
        Column {
            post.imageUrl?.let { url ->
                PostImage(
                    url = url,
                    seed = post.id,
                    fallbackIcon = PerchIcons.chart,
                    modifier = Modifier.fillMaxWidth().height(96.dp).clip(RoundedCornerShape(18.dp)),
                )
            }
            Text(
                post.title,
                modifier = Modifier.padding(10.dp),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}
