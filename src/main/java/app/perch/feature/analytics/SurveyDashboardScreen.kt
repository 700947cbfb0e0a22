/*
 * Renders the analytics dashboard for one survey from the state of a SurveyDashboardViewModel that
 * Koin creates for the given survey id. A header with the back button and the survey title is
 * always shown. Below it is either a loading message while the state is null or a lazy list with
 * these parts: an optional eNPS hero card, the summary stat grid, a weekly trend chart when there
 * are at least two points, one card per question and a closing button that calls onTakeSurvey. A
 * question card shows a privacy note, quoted text answers or a bar chart. Both bar charts share
 * DistributionBars, which colours each bar through barColor. Suppression is decided in the state
 * itself, and this code only reads the flags and the privacy threshold.
 */
package app.perch.feature.analytics

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.DashboardStat
import app.perch.core.model.DistributionBar
import app.perch.core.model.ENpsScore
import app.perch.core.model.QuestionType
import app.perch.core.model.TrendPoint
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.HeroCard
import app.perch.designsystem.parseBrandColor
import app.perch.designsystem.components.EmojiText
import app.perch.designsystem.components.PerchCard
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.home_pulse_take

/**
 * The view model is keyed by surveyId, so each survey gets its own instance. Opening another id
 * yields a separate view model rather than showing the previous survey's state.
 */
@Composable
fun SurveyDashboardScreen(
    surveyId: String,
    onBack: () -> Unit,
    onTakeSurvey: () -> Unit,
    viewModel: SurveyDashboardViewModel = koinViewModel(key = surveyId) { parametersOf(surveyId) },
) {
    // collectAsState recomposes the screen for each new value of the state; a null value means the
    // analytics have not arrived yet.
    val state by viewModel.state.collectAsState()
    // Copying the delegated value into a local val lets the compiler smart-cast it to non-null in
    // the else branch below, which it cannot do for a delegated property.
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
                // An ellipsis stands in for the title while loading, so the header keeps the same
                // layout before and after the data arrives.
                Text(
                    text = analytics?.title ?: "…",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                )
            }
        }

        if (analytics == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("Загружаем аналитику…", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            // Every item has a key so rows keep their state when new analytics arrive. Question
            // rows use questionId, so those ids must be unique within one survey, because
            // LazyColumn rejects duplicate keys.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // The hero card is added only when the score is present; a null eNPS leaves the
                // list starting with the stats.
                analytics.eNps?.let { score ->
                    item(key = "enps") { ENpsCard(score = score) }
                }
                // summary stats
                item(key = "stats") {
                    Spacer(
                        modifier = Modifier.height(6.dp),
                    )
                    // The completion rate is truncated, not rounded: a rate of 0.876 becomes 87.6
                    // and then shows as 87%.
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
                    // An anonymous survey with too few answers has its numbers hidden.
                    if (analytics.privacySuppressed) {
                        // The note sits inside the same list item as the stat grid, so it scrolls
                        // with the stats and needs no key of its own.
                        PrivacyNote(
                            "Результаты скрыты ради анонимности: они появятся, когда опрос пройдут " +
                                "не меньше ${analytics.privacyThreshold} человек",
                            Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                        )
                    }
                }
                // A line needs at least two points, so with fewer the whole trend section is left
                // out. This also keeps TrendLineChart from calling minOf and maxOf on an empty
                // list, which would throw.
                if (analytics.pulseTrend.size >= 2) {
                    item(key = "trend") {
                        SectionCard(title = "Динамика eNPS по неделям") {
                            TrendLineChart(points = analytics.pulseTrend)
                        }
                    }
                }
                // Both the key lambda and the row content read the question at the same index, so
                // each row's key always matches the question it draws.
                items(
                    count = analytics.questions.size,
                    key = { analytics.questions[it].questionId },
                ) { index ->
                    val result = analytics.questions[index]
                    SectionCard(title = result.title) {
                        // Suppression is checked before the question type, so a hidden text
                        // question shows the note and none of its samples.
                        if (result.suppressed) {
                            PrivacyNote("Скрыто: меньше ${analytics.privacyThreshold} ответов на вопрос")
                        } else if (result.type == QuestionType.Text) {
                            // Free-text answers: respondents' quotes, not a chart.
                            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                // The placeholder shows only when there are no samples, and then
                                // the forEach below draws nothing.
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
                                        // Each sample is wrapped in guillemets and drawn in its
                                        // own rounded surface, one bubble per answer.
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
                            // One chart style is chosen for all the bars of a question: if any
                            // label has a character whose code is above 0x2000, every bar uses
                            // EmojiText labels. Labels such as Yes and No contain no such
                            // character, so they use the plain chart.
                            val hasEmoji = result.distribution.any { bar -> bar.label.any { it.code > 0x2000 } }
                            if (hasEmoji) {
                                EmojiDistributionChart(bars = result.distribution)
                            } else {
                                DistributionChart(bars = result.distribution)
                            }
                        }
                    }
                }
                // The call-to-action is the last list item, so it appears only after scrolling
                // past every question.
                item(key = "cta") {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(20.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Passing onClick to Surface makes the whole pill the touch target, not
                        // only its label.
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

/**
 * The label is given no weight, so it takes only the width it needs, and SpaceBetween pushes the
 * share text to the far end of the row.
 */
@Composable
private fun EmojiDistributionChart(bars: List<DistributionBar>) {
    DistributionBars(bars) { bar ->
        EmojiText(
            text = bar.label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** One row per option: the [label], its share and count, and the bar filled to the share. */
@Composable
private fun DistributionBars(bars: List<DistributionBar>, label: @Composable RowScope.(DistributionBar) -> Unit) {
    // Bars are drawn in list order, with no sorting. The position index goes to barColor, so bars
    // without a colour of their own cycle through the palette, and the seventh such bar reuses the
    // first colour.
    Column(verticalArrangement = Arrangement.spacedBy(9.dp), horizontalAlignment = Alignment.Start) {
        bars.forEachIndexed { index, bar ->
            val color = barColor(bar.colorHex, index)
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The caller's label lambda runs in this RowScope, so it may use
                    // Modifier.weight, as DistributionChart does.
                    label(bar)
                    // The share is truncated: a fraction of 0.333 with a count of 4 reads 33% · 4.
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
                    // The fill width is the fraction clamped to 0..1, so a negative fraction
                    // leaves an empty track and one above 1 fills it without overflow. A fraction
                    // of 0.25 fills a quarter of the grey track.
                    Box(
                        modifier = Modifier.fillMaxWidth(bar.fraction.toFloat().coerceIn(0f, 1f))
                            .height(9.dp).background(color, CircleShape),
                    )
                }
            }
        }
    }
}

/** A line that tells why numbers are hidden in an anonymous survey. */
@Composable
private fun PrivacyNote(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.outline,
        style = MaterialTheme.typography.bodySmall,
    )
}

@Composable
private fun BackIcon() {
    // The IconButton around this icon supplies the click handling and the touch target.
    Icon(PerchIcons.back, contentDescription = null)
}

/** Label of the call-to-action at the end of the dashboard. */
@Composable
private fun TakeSurveyLabel() {
    // Only this label is read from the shared string resources; the other texts on this screen are
    // written inline.
    Text(
        text = stringResource(Res.string.home_pulse_take),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 15.dp),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
    )
}

/** A white card with a [title] above its [content]. */
@Composable
private fun SectionCard(title: String, content: @Composable () -> Unit) {
    // The padding sits outside the card, so neighbouring cards are 12dp apart (6dp each) and inset
    // 16dp from the screen edges.
    PerchCard(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        cornerRadius = 20.dp,
        shadowElevation = 0.dp,
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Content starts 12dp below the title; the caller decides the content's own layout.
            content()
        }
    }
}

/**
 * The eNPS hero: the score (−100..100) and one bar split into detractors, passives and promoters
 * by their shares of the total, with the counts under it.
 */
@Composable
private fun ENpsCard(score: ENpsScore) {
    HeroCard(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(text = "eNPS", style = MaterialTheme.typography.labelLarge)
            // Positive scores get an explicit plus, zero shows as 0 and negative scores keep their
            // minus, so 42 reads +42.
            Text(
                text = if (score.score > 0) "+${score.score}" else score.score.toString(),
                style = MaterialTheme.typography.displaySmall.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(modifier = Modifier.height(10.dp))
            val segments = listOf(
                score.detractorPct to PerchPalette.Coral,
                score.passivePct to PerchPalette.Amber,
                score.promoterPct to PerchPalette.Lime,
            )
            // A zero total leaves every share at 0, so only the empty track shows.
            Row(
                modifier = Modifier.fillMaxWidth().height(10.dp)
                    .background(PerchPalette.Mint.copy(alpha = 0.2f), CircleShape),
            ) {
                // Zero shares are filtered out because Modifier.weight requires a positive value.
                // Weights are relative, so shares of 0.2, 0.3 and 0.5 give 20%, 30% and 50% of the
                // width. Shares of 0.1 and 0.1 alone would each fill half.
                segments.filter { it.first > 0.0 }.forEach { (fraction, color) ->
                    Box(
                        modifier = Modifier.weight(fraction.toFloat()).height(10.dp)
                            .background(color, CircleShape),
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                // The counts follow the same order and colours as the bar segments, so each dot
                // matches its segment.
                listOf(
                    score.detractors to PerchPalette.Coral,
                    score.passives to PerchPalette.Amber,
                    score.promoters to PerchPalette.Lime,
                ).forEach { (count, color) ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(modifier = Modifier.size(8.dp).background(color, CircleShape))
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(text = count.toString(), style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}

/** Summary stats, two to a row. */
@Composable
private fun DashboardStatGrid(stats: List<DashboardStat>) {
    // chunked(2) pairs the stats in order. The four stats from this screen make two full rows, and
    // a fifth stat would form a last row of one.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        stats.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { stat ->
                    PerchCard(Modifier.weight(1f), shadowElevation = 0.dp) {
                        Column(modifier = Modifier.padding(14.dp)) {
                            Text(
                                text = stat.value,
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                            )
                            Text(
                                text = stat.label,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                            // The caption line is drawn only when the stat carries a caption.
                            stat.caption?.let {
                                Text(
                                    text = it,
                                    color = MaterialTheme.colorScheme.outline,
                                    style = MaterialTheme.typography.labelSmall,
                                )
                            }
                        }
                    }
                }
                // An odd last stat keeps half the width instead of stretching.
                if (row.size == 1) Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * A line through [points] in order, scaled between their lowest and highest value, with each
 * point's label under the chart. Equal values draw a flat line in the middle.
 */
@Composable
private fun TrendLineChart(points: List<TrendPoint>) {
    // Theme colours are read here, outside the Canvas, because the draw lambda is not composable
    // and cannot read MaterialTheme.
    val lineColor = MaterialTheme.colorScheme.primary
    val gridColor = MaterialTheme.colorScheme.outlineVariant
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Canvas(modifier = Modifier.fillMaxWidth().height(120.dp)) {
            val min = points.minOf { it.value }
            val max = points.maxOf { it.value }
            val range = max - min
            val inset = 6.dp.toPx()
            // Points are spread evenly between the insets. On a 300px width with a 6px inset and
            // four points, stepX is (300 − 12) / 3 = 96, giving x values of 6, 102, 198 and 294.
            val stepX = if (points.size > 1) (size.width - 2 * inset) / (points.size - 1) else 0f
            val offsets = points.mapIndexed { i, point ->
                val y = if (range == 0.0) 0.5f else ((point.value - min) / range).toFloat()
                Offset(inset + i * stepX, inset + (1f - y) * (size.height - 2 * inset))
            }
            // A 1dp baseline is drawn across the full width at the bottom inset, where the minimum
            // value sits.
            drawLine(gridColor, Offset(0f, size.height - inset), Offset(size.width, size.height - inset), 1.dp.toPx())
            val path = Path().apply {
                // The first offset starts the path with moveTo, so no line is drawn from the
                // canvas origin.
                offsets.forEachIndexed { i, o -> if (i == 0) moveTo(o.x, o.y) else lineTo(o.x, o.y) }
            }
            drawPath(path, lineColor, style = Stroke(width = 2.5.dp.toPx()))
            // The dots are drawn after the path, so they sit on top of the line.
            offsets.forEach { drawCircle(lineColor, radius = 4.dp.toPx(), center = it) }
        }
        Spacer(modifier = Modifier.height(6.dp))
        // Labels are spread with SpaceBetween, so the first and last sit at the row's edges, and
        // each label keeps its own text width.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            points.forEach { point ->
                Text(
                    text = point.label,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** Horizontal bars, one per answer option, as [EmojiDistributionChart] without emoji labels. */
@Composable
private fun DistributionChart(bars: List<DistributionBar>) {
    // The weighted label is measured after the share text and takes the width left over, so a long
    // label wraps instead of pushing the share text out of the row.
    DistributionBars(bars) { bar ->
        Text(
            text = bar.label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Fallback colours for bars without a colour of their own, picked by bar position modulo six.
 */
private val BarColors = listOf(
    PerchPalette.Grass,
    PerchPalette.Lime,
    PerchPalette.Amber,
    PerchPalette.Coral,
    PerchPalette.Violet,
    PerchPalette.Blue,
)

/** The bar's own six-digit [hex] colour if it parses, else a palette colour picked by [index]. */
private fun barColor(hex: String?, index: Int): Color =
    parseBrandColor(hex) ?: BarColors[index.mod(BarColors.size)]
