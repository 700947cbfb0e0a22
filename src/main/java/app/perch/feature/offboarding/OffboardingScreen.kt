/*
 * Renders the offboarding checklist from the view model's state. A fixed top bar holds the back
 * action, and below it a scrolling column holds the progress header, one tappable row per step,
 * the exit-survey card and, when the state says completed, a closing card. Taps go back up as
 * viewModel.toggle(step.id) and viewModel::submitExitSurvey. The screen keeps no state of its own
 * beyond the scroll position, so any change to done flags, counts or completion must come back
 * through viewModel.state before it shows. The private composables receive only plain values and
 * callbacks.
 */
package app.perch.feature.offboarding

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
import app.perch.core.model.OffboardingStep
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * Offboarding checklist with a progress header, step rows and the exit survey.
 *
 * A dark-green hero showing progress, a list of offboarding steps the employee
 * checks off, an exit-survey card, and a celebratory panel once everything is completed.
 */
@Composable
fun OffboardingScreen(
    onBack: () -> Unit,
    viewModel: OffboardingViewModel = koinViewModel(),
) {
    // While the state value is null nothing is drawn, not even the back bar. collectAsState
    // recomposes the screen as soon as a non-null state is emitted.
    val state = viewModel.state.collectAsState().value ?: return

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(PerchIcons.back, contentDescription = "Назад")
            }
            Text(
                "Оффбординг",
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        // weight(1f) gives this column all the height left below the fixed top row, so the bar
        // stays in place while the content scrolls. Because it comes before verticalScroll, the
        // scroll area has a bounded height.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            // The counts come from state and are not recounted from steps. The header therefore
            // matches the list only if doneCount and totalCount are kept in step with steps.
            ProgressHeader(
                lastDay = state.lastDay,
                done = state.doneCount,
                total = state.totalCount,
            )
            Spacer(Modifier.height(14.dp))

            // Each row gets its own lambda that captures its step.id. The 8 dp spacer follows
            // every row, including the last one, so together with the 4 dp spacer below it leaves
            // 12 dp above the survey card.
            state.steps.forEach { step ->
                StepRow(step = step, onToggle = { viewModel.toggle(step.id) })
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(4.dp))
            ExitSurveyCard(done = state.exitSurveyDone, onSubmit = viewModel::submitExitSurvey)

            // The closing card depends only on state.completed. It does not check doneCount ==
            // totalCount or exitSurveyDone here.
            if (state.completed) {
                Spacer(Modifier.height(14.dp))
                CompletedCard()
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

@Composable
private fun ProgressHeader(lastDay: String, done: Int, total: Int) {
    // This is the share of the bar to fill. The total > 0 guard makes an empty checklist give 0
    // rather than 0/0. For example, done 3 and total 8 give 0.375. The value goes to fillMaxWidth
    // unclamped, so done is expected not to exceed total.
    val progress = if (total > 0) done.toFloat() / total else 0f
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = PerchPalette.DarkGreen,
        contentColor = PerchPalette.Mint,
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(
                "Последний рабочий день · $lastDay",
                color = PerchPalette.Mint.copy(alpha = 0.85f),
                style = MaterialTheme.typography.labelLarge,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Пройдено $done из $total",
                color = Color.White,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.height(12.dp))
            // The track and the fill are stacked in one Box. The outer 8 dp bar is the translucent
            // track, and the inner Box fills the progress share of its width from the start edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .background(Color.White.copy(alpha = 0.18f), CircleShape),
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(progress)
                        .height(8.dp)
                        .background(PerchPalette.Lime, CircleShape),
                )
            }
        }
    }
}

@Composable
private fun StepRow(step: OffboardingStep, onToggle: () -> Unit) {
    // The whole card is the tap target. onToggle fires on every tap, whether or not the step is
    // done, so unchecking a step goes through the same callback.
    Surface(
        onClick = onToggle,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The check icon is always drawn. step.done only switches the badge between the lime
            // colours and the neutral theme colours.
            Surface(
                shape = CircleShape,
                color = if (step.done) PerchPalette.Lime else MaterialTheme.colorScheme.surfaceContainerHigh,
                contentColor = if (step.done) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurfaceVariant,
            ) {
                Icon(
                    PerchIcons.check,
                    contentDescription = null,
                    modifier = Modifier.padding(4.dp).size(18.dp),
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text the width left after the badge and the spacer, so long
            // titles and descriptions wrap instead of widening the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    step.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    step.description,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun ExitSurveyCard(done: Boolean, onSubmit: () -> Unit) {
    // The card stays clickable after submission, but the lambda ignores taps once done is true.
    // Repeated taps can still call onSubmit more than once before the view model sets
    // exitSurveyDone.
    Surface(
        onClick = { if (!done) onSubmit() },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (done) PerchPalette.Mint else MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The badge keeps the same icon colour in both states. Only the fill changes, from
            // LimeLight while pending to Lime once done.
            Surface(
                shape = CircleShape,
                color = if (done) PerchPalette.Lime else PerchPalette.LimeLight,
                contentColor = Color(0xFF042B08),
            ) {
                Icon(
                    PerchIcons.send,
                    contentDescription = null,
                    modifier = Modifier.padding(4.dp).size(18.dp),
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Exit-опрос",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                // The subtitle is the only text that changes with done. The title stays the same
                // in both states.
                Text(
                    if (done) "Спасибо за обратную связь!" else "Помогите нам стать лучше — 2 минуты",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The trailing chevron appears only while the survey is pending. After submission the
            // row ends with the text column.
            if (!done) {
                Icon(
                    PerchIcons.chevronRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}

@Composable
private fun CompletedCard() {
    // The card has no inputs and no click handling. OffboardingScreen alone decides when it
    // appears, based on state.completed.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = PerchPalette.LimeLight,
        contentColor = Color(0xFF042B08),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                PerchIcons.check,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Всё готово — удачи!",
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                "Вы прошли весь оффбординг перед уходом.",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
