/*
 * Renders a full-screen story viewer that walks a story's slides one at a time and draws a
 * segmented progress bar, the story title and a close button over the current slide. The screen
 * reads the story from a view model keyed by storyId, and a LaunchedEffect keyed on the slide
 * index drives one shared Animatable from 0 to 1 before advancing. Taps and finished timers both
 * go through next(), which closes the screen after the last slide. SlideContent draws the text of
 * each slide and hands poll slides to PollBlock, which keeps its own selection per slide id.
 */
package app.perch.feature.stories

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.StorySlide
import app.perch.core.model.StorySlideKind
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Strips an optional leading '#', parses the rest as hex and ORs in a full alpha byte, so
 * "#1A2B3C" becomes 0xFF1A2B3C and an eight-digit value keeps its colour bits but always ends up
 * opaque; a non-hex string throws NumberFormatException during composition.
 */
private fun parseColor(hex: String): Color {
    val clean = hex.removePrefix("#")
    return Color(clean.toLong(16) or 0xFF000000)
}

/**
 * The view model is requested with storyId as its key, so each story gets its own instance built
 * with that id as parameter.
 */
@Composable
fun StoryViewerScreen(
    storyId: String,
    onClose: () -> Unit,
    viewModel: StoryViewerViewModel = koinViewModel(key = storyId) { parametersOf(storyId) },
) {
    val story by viewModel.story.collectAsState()
    // Nothing renders until the story arrives, and the !! uses below rely on this early return.
    if (story == null) return
    val slides = story!!.slides
    // An empty story closes itself once per storyId instead of indexing into an empty list.
    if (slides.isEmpty()) {
        LaunchedEffect(storyId) { onClose() }
        return
    }

    // Index and animation are both remembered per storyId, so switching stories restarts at slide
    // 0 with an empty bar.
    var index by remember(storyId) { mutableIntStateOf(0) }
    val progress = remember(storyId) { Animatable(0f) }

    // Moves forward while slides remain; on the last slide it calls onClose instead of going past
    // lastIndex.
    fun next() {
        if (index < slides.lastIndex) index++ else onClose()
    }

    fun prev() {
        index = (index - 1).coerceAtLeast(0)
    }

    // Restarts on every index change: the bar snaps to 0, fills linearly over durationMs, then
    // advances. A tap that changes index cancels this coroutine mid-animation, so its pending
    // next() is skipped rather than firing on top of the tap. Poll slides and slides with a
    // non-positive duration wait for a tap with their segment left at 0.
    LaunchedEffect(index, storyId) {
        progress.snapTo(0f)
        val slide = slides[index]
        if (slide.kind == StorySlideKind.Poll || slide.durationMs <= 0L) return@LaunchedEffect
        // durationMs is narrowed to Int for tween; 5000 gives a five-second fill.
        progress.animateTo(1f, tween(slide.durationMs.toInt(), easing = LinearEasing))
        next()
    }

    // The clamp keeps this lookup within the current slides list.
    val slide = slides[index.coerceIn(0, slides.lastIndex)]
    val bg = parseColor(slide.bg)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
            .pointerInput(storyId) {
                detectTapGestures(
                    onTap = { offset ->
                        // Left third of the screen goes back, the rest advances.
                        if (offset.x < size.width * 0.33f) prev() else next()
                    },
                )
            },
    ) {
        SlideContent(slide = slide)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(top = 8.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Finished slides show full, the current slide shows the animated fraction, later
                // ones show empty; with index 2 of four slides the segments read 1, 1, progress,
                // 0. Reading progress.value here recomposes the bar on each animation frame.
                slides.forEachIndexed { i, _ ->
                    val fill = when {
                        i < index -> 1f
                        i == index -> progress.value
                        else -> 0f
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(3.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.3f)),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .fillMaxWidth(fraction = fill)
                                .clip(CircleShape)
                                .background(Color.White),
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = story!!.title,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                    color = Color.White,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onClose) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            }
        }
    }
}

@Composable
private fun SlideContent(
    slide: StorySlide,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = slide.title,
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
            color = Color.White,
        )
        // The body and its spacer are skipped when the body is blank, so title-only slides stay
        // vertically centred.
        if (slide.body.isNotBlank()) {
            Spacer(Modifier.height(14.dp))
            Text(
                text = slide.body,
                style = MaterialTheme.typography.titleMedium,
                color = Color.White.copy(alpha = 0.92f),
            )
        }
        if (slide.kind == StorySlideKind.Poll) {
            Spacer(Modifier.height(18.dp))
            PollBlock(slide = slide)
        }
    }
}

@Composable
private fun PollBlock(slide: StorySlide) {
    // Selection starts empty for each slide id, and the onClick below only accepts the first pick,
    // so a choice cannot be changed afterwards.
    var selected by remember(slide.id) { mutableStateOf<Int?>(null) }
    // Fixed percentages matched to options by position; any option past the third shows 0%.
    val demo = remember(slide.id) { listOf(58, 27, 15) }

    Text(
        text = slide.pollQuestion,
        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
        color = Color.White,
    )
    Spacer(Modifier.height(14.dp))
    slide.pollOptions.forEachIndexed { i, option ->
        val picked = selected == i
        // Once anything is picked, every option shows its percentage, not only the chosen one.
        val votedAny = selected != null
        val pct = demo.getOrElse(i) { 0 }

        // The picked option flips to a white fill with text in the slide's background colour; the
        // others stay translucent with white text.
        Surface(
            onClick = { if (selected == null) selected = i },
            shape = RoundedCornerShape(14.dp),
            color = if (picked) Color.White else Color.White.copy(alpha = 0.18f),
            contentColor = if (picked) parseColor(slide.bg) else Color.White,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 13.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = option,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium),
                    modifier = Modifier.weight(1f),
                )
                if (votedAny) {
                    Text(
                        text = "$pct%",
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    )
                }
            }
        }
    }
    // A confirmation line appears under the options once a choice has been made.
    if (selected != null) {
        Spacer(Modifier.height(8.dp))
        Text(
            text = "Спасибо за ответ!",
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White.copy(alpha = 0.85f),
        )
    }
}
