package app.perch.feature.journey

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.JourneyStep
import app.perch.core.model.JourneyStepStatus
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.PillButton
import app.perch.designsystem.components.ProgressHeroCard
import app.perch.designsystem.components.ScreenBody
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * «Мой онбординг»: шаги по порядку со статусом. Выполнить можно только доступный шаг (первый
 * незавершённый, так решает репозиторий); кнопка действия шага отдаёт его маршрут в [onOpen]
 * (pass, directory, learning, kudos). Внизу — сброс демо к пребордингу.
 */
@Composable
fun JourneyScreen(
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
    viewModel: JourneyViewModel = koinViewModel(),
) {
    // Nothing is drawn until the repository's first state arrives.
    val state = viewModel.state.collectAsState().value ?: return

    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        BackTitleBar(state.title, onBack)

        ScreenBody {
            ProgressHeader(subtitle = state.subtitle, done = state.doneCount, total = state.totalCount)
            Spacer(Modifier.height(14.dp))

            // Steps keep the repository's order; their number is their place in it.
            state.steps.forEachIndexed { index, step ->
                StepCard(
                    number = index + 1,
                    step = step,
                    onOpen = { onOpen(step.actionRoute) },
                    onComplete = { viewModel.completeStep(step.id) },
                )
                Spacer(Modifier.height(8.dp))
            }

            // An empty step list also counts as completed, so the card needs at least one step.
            if (state.completed && state.steps.isNotEmpty()) {
                Spacer(Modifier.height(6.dp))
                CompletedCard()
            }

            Spacer(Modifier.height(6.dp))
            TextButton(onClick = viewModel::resetDemo, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text("Сбросить демо к пребордингу")
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/** Dark-green hero with the journey subtitle, a "done of total" line and a bar of the same ratio. */
@Composable
private fun ProgressHeader(subtitle: String, done: Int, total: Int) {
    // With no steps the bar stays empty, so there is no division by zero.
    val progress = if (total > 0) done.toFloat() / total else 0f
    ProgressHeroCard(subtitle, "Пройдено $done из $total", progress)
}

/**
 * One step. Locked steps are dimmed and offer nothing; the available step offers its action and
 * "mark as done"; done steps keep their action so its place can be opened again.
 */
@Composable
private fun StepCard(number: Int, step: JourneyStep, onOpen: () -> Unit, onComplete: () -> Unit) {
    val locked = step.status == JourneyStepStatus.Locked
    PerchCard(
        Modifier.fillMaxWidth(),
        color = if (step.status == JourneyStepStatus.Available) PerchPalette.Mint
        else MaterialTheme.colorScheme.surfaceContainerLowest,
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Done shows a check on lime; the others show their number.
                Surface(
                    shape = CircleShape,
                    color = when (step.status) {
                        JourneyStepStatus.Done -> PerchPalette.Lime
                        JourneyStepStatus.Available -> PerchPalette.DarkGreen
                        JourneyStepStatus.Locked -> MaterialTheme.colorScheme.surfaceContainerHigh
                    },
                    contentColor = when (step.status) {
                        JourneyStepStatus.Done -> Color(0xFF042B08)
                        JourneyStepStatus.Available -> PerchPalette.Mint
                        JourneyStepStatus.Locked -> MaterialTheme.colorScheme.onSurfaceVariant
                    },
                ) {
                    Box(Modifier.size(30.dp), contentAlignment = Alignment.Center) {
                        if (step.status == JourneyStepStatus.Done) {
                            Icon(PerchIcons.check, null, Modifier.size(18.dp))
                        } else {
                            Text("$number", style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold))
                        }
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        step.title,
                        color = if (locked) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Text(
                        statusLabel(step.status),
                        color = if (step.status == JourneyStepStatus.Done) PerchTheme.extra.success
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // Only positive rewards are shown.
                if (step.rewardPoints > 0) {
                    Text(
                        "+${step.rewardPoints} баллов",
                        color = PerchTheme.extra.success,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
            Spacer(Modifier.height(6.dp))
            Text(
                step.description,
                color = if (locked) MaterialTheme.colorScheme.outline else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            if (!locked) {
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    PillButton(step.actionLabel, onClick = onOpen)
                    // The repository completes only the available step, so only it gets the button.
                    if (step.status == JourneyStepStatus.Available) {
                        Surface(
                            onClick = onComplete,
                            shape = CircleShape,
                            color = PerchPalette.DarkGreen,
                            contentColor = PerchPalette.Mint,
                        ) {
                            Text(
                                "Готово",
                                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Panel shown once every step is done. */
@Composable
private fun CompletedCard() {
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = PerchPalette.LimeLight,
        contentColor = Color(0xFF042B08),
    ) {
        Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(PerchIcons.check, null, Modifier.size(28.dp))
            Spacer(Modifier.height(6.dp))
            Text(
                "Онбординг пройден!",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                "Все разделы приложения открыты.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Exhaustive over JourneyStepStatus. */
private fun statusLabel(status: JourneyStepStatus): String = when (status) {
    JourneyStepStatus.Locked -> "Откроется после предыдущего шага"
    JourneyStepStatus.Available -> "Текущий шаг"
    JourneyStepStatus.Done -> "Выполнено"
}
