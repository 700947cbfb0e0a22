package app.perch.feature.analytics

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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.DashboardStat
import app.perch.core.model.DistributionBar
import app.perch.core.model.QuestionType
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.EmojiText
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * The ViewModel is keyed by surveyId, so opening another survey creates a new instance instead of
 * reusing one built with a different id.
 */
@Composable
fun SurveyDashboardScreen(
    surveyId: String,
    onBack: () -> Unit,
    onTakeSurvey: () -> Unit,
    viewModel: SurveyDashboardViewModel = koinViewModel(key = surveyId) { parametersOf(surveyId) },
) {
    val state by viewModel.state.collectAsState()
    // Copying to a local val allows the null check below to smart-cast. A delegated `by` property
    // can't be smart-cast.
    val analytics = state

    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceContainerLow),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { BackIcon() }
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "Аналитика опроса",
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
                Text(
                    text = analytics?.title ?: "…",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }

        // A null state means the analytics have not loaded yet. The header above still renders and
        // shows "…" as the title.
        if (analytics == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Загружаем аналитику…", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The eNPS card appears only when a score exists. Otherwise the list starts at the
                // stats block.
                analytics.eNps?.let { score ->
                    item(key = "enps") { ENpsCard(score = score) }
                }
                // summary stats
                item(key = "stats") {
                    androidx.compose.foundation.layout.Spacer(
                        modifier = Modifier.height(6.dp),
                    )
                    DashboardStatGrid(
                        stats = listOf(
                            DashboardStat("Участников", analytics.respondents.toString()),
                            DashboardStat("Прошли до конца", analytics.completed.toString()),
                            DashboardStat(
                                "Completion rate",
                                "${(analytics.completionRate * 100).toInt()}%",
                            ),
                            DashboardStat("Среднее время", "${analytics.avgTimeSeconds} сек"),
                        ),
                    )
                }
                // At least two points are required because a single week cannot form a line. An
                // empty or one-point trend omits the section entirely.
                if (analytics.pulseTrend.size >= 2) {
                    item(key = "trend") {
                        SectionCard(title = "Динамика eNPS по неделям") {
                            TrendLineChart(points = analytics.pulseTrend)
                        }
                    }
                }
                // questionId is the item key and must be unique across questions. It must also
                // differ from the fixed keys "enps", "stats", "trend" and "cta", because
                // LazyColumn rejects duplicate keys.
                items(
                    count = analytics.questions.size,
                    key = { analytics.questions[it].questionId },
                ) { index ->
                    val result = analytics.questions[index]
                    SectionCard(title = result.title) {
                        if (result.type == QuestionType.Text) {
                            // Free-text answers: respondents' quotes, not a chart.
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                // With no samples, forEach below renders nothing, so this
                                // placeholder keeps the card from being empty.
                                if (result.textSamples.isEmpty()) {
                                    Text(
                                        text = "Пока нет текстовых ответов",
                                        color = MaterialTheme.colorScheme.outline,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                                result.textSamples.forEach { sample ->
                                    Surface(
                                        shape = RoundedCornerShape(12.dp),
                                        color = MaterialTheme.colorScheme.surfaceContainerLow,
                                    ) {
                                        Text(
                                            text = "«$sample»",
                                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.bodyMedium,
                                        )
                                    }
                                }
                            }
                        } else {
                            // Any label character above 0x2000 selects the emoji chart. Cyrillic
                            // (0x0400–0x04FF) and Latin stay below it, so "Да"/"Нет" use the plain
                            // chart. Emoji outside the BMP arrive as surrogate pairs (0xD800+),
                            // and those pass the test too. Symbols such as "—" (0x2014) or "…"
                            // (0x2026) also switch a question to the emoji chart.
                            val hasEmoji = result.distribution.any { bar -> bar.label.any { it.code > 0x2000 } }
                            if (hasEmoji) {
                                EmojiDistributionChart(bars = result.distribution)
                            } else {
                                DistributionChart(bars = result.distribution)
                            }
                        }
                    }
                }
                // The call-to-action is always the last list item, after every question.
                item(key = "cta") {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(20.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Surface(
                            onClick = onTakeSurvey,
                            modifier = Modifier.fillMaxWidth(),
                            shape = CircleShape,
                            color = PerchPalette.DarkGreen,
                            contentColor = PerchPalette.Mint,
                        ) {
                            TakeSurveyLabel()
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun EmojiDistributionChart(bars: List<DistributionBar>) {
    Column(verticalArrangement = Arrangement.spacedBy(9.dp), horizontalAlignment = Alignment.Start) {
        bars.forEachIndexed { index, bar ->
            val color = barColor(bar.colorHex, index)
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    EmojiText(
                        text = bar.label,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // The percentage truncates the same way. A fraction of 0.666 with count 2
                    // shows "66% · 2".
                    Text(
                        text = "${(bar.fraction * 100).toInt()}% · ${bar.count}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                Box(
                    modifier = Modifier.fillMaxWidth().height(9.dp)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh, CircleShape),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The fraction is clamped so the fill never extends past the track. A value
                    // above 1 draws a full bar, and a negative value draws none.
                    Box(
                        modifier = Modifier.fillMaxWidth(bar.fraction.toFloat().coerceIn(0f, 1f))
                            .height(9.dp).background(color, CircleShape),
                    )
                }
            }
        }
    }
}
