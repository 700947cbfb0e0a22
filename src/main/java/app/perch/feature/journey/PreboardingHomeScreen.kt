/*
 * Renders the pre-boarding home screen as one vertically scrolling column: a gradient hero, an
 * onboarding progress card, and two action rows built by WelcomeAction. The progress card reads
 * JourneyViewModel state, and a null state counts as still loading, so only a loading hint shows
 * until data arrives. Navigation goes through the two callbacks passed in: the progress card, its
 * inner button and the materials row all call onOpenJourney, and only the recruiter row calls
 * onWriteRecruiter. WelcomeGradient is a file-level brush used only as the hero background.
 */
package app.perch.feature.journey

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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.perch.core.model.JourneyState
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * «Главная до выхода»: приветствие, прогресс онбординга, чат с рекрутером и welcome-материалы.
 */
@Composable
fun PreboardingHomeScreen(
    onOpenJourney: () -> Unit,
    onWriteRecruiter: () -> Unit,
    viewModel: JourneyViewModel = koinViewModel(),
) {
    // collectAsState subscribes to the view model's state flow and recomposes the screen on each
    // emission; the value may be null, which the hint and the progress block below treat as not
    // yet loaded.
    val journey = viewModel.state.collectAsState().value

    // fillMaxSize comes before background so the whole screen gets the tint, and verticalScroll
    // lets content taller than the screen scroll as one piece.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow)
            .verticalScroll(rememberScrollState()),
    ) {
        // Hero: тёмно-зелёный градиент со скруглённой нижней кромкой.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(bottomStart = 34.dp, bottomEnd = 34.dp))
                .background(WelcomeGradient)
                .padding(horizontal = 24.dp, vertical = 28.dp),
        ) {
            Text(
                "Добро пожаловать в команду!",
                color = Color.White,
                style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Пока идёт пребординг — знакомьтесь с командой и проходите онбординг. " +
                    "Остальные разделы откроются в первый рабочий день.",
                color = PerchPalette.Mint.copy(alpha = 0.9f),
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // Мой онбординг — карточка с полосой прогресса.
        val journeyHint = journey?.let { "${it.doneCount} из ${it.totalCount} шагов пройдено" } ?: "Загрузка…"
        // The whole card is clickable and opens the journey, so the inner button repeats the same
        // action rather than adding a new one.
        Surface(
            onClick = onOpenJourney,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
            shape = RoundedCornerShape(22.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLowest,
            shadowElevation = 1.dp,
        ) {
            Column(Modifier.padding(20.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        Modifier.size(40.dp).clip(CircleShape).background(PerchPalette.LimeLight),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A null content description marks the icon as decorative, so
                        // accessibility services skip it and read the text beside it.
                        Icon(PerchIcons.sparkle, null, Modifier.size(22.dp), tint = Color(0xFF042B08))
                    }
                    Spacer(Modifier.width(14.dp))
                    // weight(1f) gives the text column all the width left after the icon and
                    // chevron, so long hints wrap and the chevron stays at the right edge.
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Мой онбординг",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        )
                        Text(
                            journeyHint,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Icon(PerchIcons.chevronRight, null, tint = MaterialTheme.colorScheme.outline)
                }
                // The bar and the button appear only once state exists, and the null check
                // smart-casts journey so its counts can be read directly inside.
                if (journey != null) {
                    Spacer(Modifier.height(14.dp))
                    // A zero total would make the float division 0/0 yield NaN, so an empty
                    // journey shows an empty bar; for example 3 done of 8 gives 0.375, and the
                    // green fill covers 37.5% of the track.
                    val fraction =
                        if (journey.totalCount == 0) 0f
                        else journey.doneCount.toFloat() / journey.totalCount
                    // The grey outer box is the full-width track, and the inner box of the same
                    // height is drawn over it from the start edge; both are clipped to CircleShape
                    // so the ends stay rounded.
                    Box(Modifier.fillMaxWidth().height(8.dp).clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh)) {
                        Box(
                            Modifier
                                .fillMaxWidth(fraction)
                                .height(8.dp)
                                .clip(CircleShape)
                                .background(PerchPalette.Grass),
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    // Тёмно-зелёная кнопка перехода к онбордингу.
                    Surface(
                        onClick = onOpenJourney,
                        modifier = Modifier.fillMaxWidth(),
                        shape = CircleShape,
                        color = PerchPalette.DarkGreen,
                        contentColor = PerchPalette.Mint,
                    ) {
                        // Only a zero done count picks the start wording, so any progress,
                        // including a finished journey, shows the continue wording.
                        val label = if (journey.doneCount == 0) "Начать онбординг" else "Продолжить онбординг"
                        Text(
                            label,
                            Modifier.fillMaxWidth().padding(vertical = 13.dp),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                        )
                    }
                }
            }
        }

        // Чат с рекрутером.
        WelcomeAction(
            icon = PerchIcons.chats,
            title = "Чат с рекрутером",
            subtitle = "Вопросы до выхода — сюда",
            onClick = onWriteRecruiter,
        )

        // Welcome-материалы.
        WelcomeAction(
            icon = PerchIcons.book,
            title = "Welcome-материалы",
            subtitle = "О компании, ценностях и первом дне",
            onClick = onOpenJourney,
        )

        // Leaves space after the last row so it does not sit against the end of the scroll.
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Builds one clickable card row with a primary-tinted icon, a title over a subtitle, and a
 * trailing chevron; the whole surface forwards taps to onClick.
 */
@Composable
private fun WelcomeAction(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp),
        shape = RoundedCornerShape(18.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        shadowElevation = 1.dp,
    ) {
        // As in the progress card, the weighted column takes the middle width so the trailing
        // chevron stays right-aligned.
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, null, Modifier.size(24.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(14.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // outlineVariant makes this chevron lighter than the outline-tinted one on the
            // progress card.
            Icon(PerchIcons.chevronRight, null, tint = MaterialTheme.colorScheme.outlineVariant)
        }
    }
}

/**
 * With no start or end offsets, linearGradient runs from the top-left to the bottom-right of the
 * area it fills, spacing the three colours evenly; as a top-level val the brush is built once and
 * shared by every composition.
 */
private val WelcomeGradient = Brush.linearGradient(
    listOf(
        PerchPalette.DarkGreen,
        PerchPalette.Grass,
        Color(0xFF2E7D0F),
    ),
)
