/*
 * Renders a step-by-step course player from the state flow of a CoursePlayerViewModel. The screen
 * collects that state, draws a header and a progress track, then picks one pane: a loading
 * message, the quiz result, a lesson, or a quiz question. Lesson and quiz panes read their indexes
 * and lists from the state and pass each user action (back, next, option choice, retry) straight
 * to view-model methods, so stepping and answer checks happen there and this file only reflects
 * the outcome. Both step panes share a footer whose back button and next label come from the
 * current index.
 */
package app.perch.feature.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.model.QuizQuestion
import app.perch.core.model.QuizResult
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Course player: a header with a close control and the course title, a progress track,
 * then the current lesson, quiz question or quiz result.
 */
@Composable
fun CoursePlayerScreen(
    courseId: String,
    onClose: () -> Unit,
    viewModel: CoursePlayerViewModel = koinViewModel(key = courseId) { parametersOf(courseId) },
) {
    // Delegating through collectAsState makes every new state emission recompose the screen, so
    // all panes below always read the latest snapshot.
    val state by viewModel.state.collectAsState()
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // Close button + eyebrow / title.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onClose) {
                Icon(PerchIcons.back, contentDescription = "Назад")
            }
            Column {
                // The small label above the title switches between the quiz wording and the course
                // wording, following isQuizStage.
                Text(
                    if (state.isQuizStage) "Проверка знаний" else "Курс",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
                // While the course is still null, an empty title is shown instead of failing, so
                // the header renders during loading too.
                Text(
                    state.course?.title ?: "",
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                )
            }
        }
        // Progress hairline.
        ProgressTrack(state.progressFraction)

        // Content and result are read once into locals so that the null checks in the when below
        // and the values handed to the panes are the same snapshot.
        val content = state.content
        val result = state.result
        // Branch order matters: loading wins first, then a non-null result wins over isQuizStage,
        // so a finished quiz shows its result even while the stage flag still reports the quiz.
        when {
            content == null -> Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "Загружаем курс…",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Retry is routed to the view model, while closing leaves the screen through the
            // caller's onClose.
            result != null -> QuizResultPane(result, onRetry = viewModel::retry, onClose = onClose)
            !state.isQuizStage -> LessonPane(state, onBack = viewModel::back, onNext = viewModel::nextLesson)
            else -> QuizPane(
                state,
                onSelect = viewModel::selectOption,
                onBack = viewModel::back,
                onNext = viewModel::nextQuestion,
            )
        }
    }
}

/**
 * Draws a rounded grey track with a filled part whose width is fraction of the padded track width;
 * for example 0.25 fills a quarter of it.
 */
@Composable
private fun ProgressTrack(fraction: Float) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 4.dp)
            .height(6.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceContainerHigh),
        contentAlignment = Alignment.TopStart,
    ) {
        // At zero or below no fill box is added at all, so an empty course shows only the grey
        // track.
        if (fraction > 0f) {
            Box(
                Modifier
                    .fillMaxWidth(fraction)
                    .height(6.dp)
                    .clip(CircleShape)
                    .background(PerchPalette.Grass),
            )
        }
    }
}

@Composable
private fun LessonPane(state: CoursePlayerUiState, onBack: () -> Unit, onNext: () -> Unit) {
    // If the state has no current lesson, the pane returns before drawing anything, leaving the
    // area blank.
    val lesson = state.currentLesson ?: return
    Column(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp, vertical = 12.dp),
        ) {
            // The step is zero-based and shown one-based: step 0 of 3 lessons reads as lesson 1 of
            // 3.
            Text(
                "Урок ${state.step + 1} из ${state.lessons.size}",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                color = PerchPalette.Grass,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                lesson.title,
                style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.height(14.dp))
            // Each paragraph is followed by its own spacer, including the last one, which adds
            // bottom space inside the scrolling area.
            lesson.body.forEach { paragraph ->
                Text(
                    paragraph,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(12.dp))
            }
        }
        // Back is hidden on the first lesson. On the last lesson the next label switches to the
        // quiz wording only when a quiz exists. For example, with 3 lessons at step 2 and a
        // non-empty quiz it shows the quiz label; with an empty quiz it stays the plain next
        // label.
        PlayerFooter(
            backEnabled = state.step > 0,
            nextLabel = if (state.step == state.lessons.size - 1 && state.quiz.isNotEmpty()) "К тесту" else "Далее",
            onBack = onBack,
            onNext = onNext,
        )
    }
}

@Composable
private fun QuizPane(
    state: CoursePlayerUiState,
    onSelect: (String, Int) -> Unit,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    // With no current question the pane draws nothing, like the lesson pane.
    val question = state.currentQuestion ?: return
    Column(Modifier.fillMaxSize()) {
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp, vertical = 12.dp),
        ) {
            // The question counter is also shown one-based: quizIndex 0 of 5 questions reads as
            // question 1 of 5.
            Text(
                "Вопрос ${state.quizIndex + 1} из ${state.quiz.size}",
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                color = PerchPalette.Grass,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                question.text,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                color = MaterialTheme.colorScheme.onSurface,
            )
            Spacer(Modifier.height(16.dp))
            // Answers map a question id to the chosen option index; a missing key means nothing is
            // selected yet, so no option is highlighted.
            val selected = state.answers[question.id]
            // The lambda binds the question id, so QuizOptions only has to report the tapped
            // option index.
            QuizOptions(question, selected) { onSelect(question.id, it) }
            // The hint appears only while the view model's validationError flag is set; this pane
            // never sets or clears it itself.
            if (state.validationError) {
                Spacer(Modifier.height(10.dp))
                Text(
                    "Выберите ответ, чтобы продолжить",
                    style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
        // On the first question back is shown only when lessons exist, since there is then a
        // lesson to return to. On the last question the label changes to the finish wording.
        PlayerFooter(
            backEnabled = state.quizIndex > 0 || state.lessons.isNotEmpty(),
            nextLabel = if (state.quizIndex == state.quiz.size - 1) "Завершить тест" else "Далее",
            onBack = onBack,
            onNext = onNext,
        )
    }
}

@Composable
private fun QuizOptions(question: QuizQuestion, selected: Int?, onSelect: (Int) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // An option's list position is the value passed to onSelect and stored in answers, so
        // reordering options would change which stored answer they match.
        question.options.forEachIndexed { index, option ->
            val isSelected = selected == index
            // One shape instance is used for both the border and the surface so that the outline
            // follows the same rounded corners.
            val shape = RoundedCornerShape(16.dp)
            // A selected option gets a light fill, a dark content color and a border; unselected
            // options use the plain surface colors.
            Surface(
                onClick = { onSelect(index) },
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (isSelected) Modifier.border(1.5.dp, PerchPalette.Grass, shape) else Modifier,
                    ),
                shape = shape,
                color = if (isSelected) PerchPalette.LimeLight else MaterialTheme.colorScheme.surfaceContainerLowest,
                contentColor = if (isSelected) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurface,
            ) {
                Row(
                    Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        option,
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        ),
                    )
                    // Only the selected option gets the check icon; its null description leaves
                    // the icon out of accessibility output.
                    if (isSelected) {
                        Icon(
                            PerchIcons.check,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = PerchPalette.Grass,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a pass or fail badge, the score and the actions, taking the place of the step panes and
 * their footer.
 */
@Composable
private fun QuizResultPane(result: QuizResult, onRetry: () -> Unit, onClose: () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 22.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The circle's fill and the icon inside it both switch on passed, giving a check for a
        // pass and a cross for a fail.
        Surface(
            shape = CircleShape,
            color = if (result.passed) PerchPalette.LimeLight else Color(0xFFFFDAD6),
        ) {
            Box(Modifier.size(84.dp), contentAlignment = Alignment.Center) {
                Icon(
                    if (result.passed) PerchIcons.check else PerchIcons.close,
                    contentDescription = null,
                    modifier = Modifier.size(38.dp),
                    tint = Color(if (result.passed) 0xFF042B08 else 0xFF601410),
                )
            }
        }
        Spacer(Modifier.height(18.dp))
        Text(
            if (result.passed) "Тест сдан!" else "Тест не сдан",
            style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
            color = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(Modifier.height(6.dp))
        // The score line reads correct and total from the result as given, with no percentage
        // worked out here.
        Text(
            "Правильных ответов: ${result.correct} из ${result.total}",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The points chip appears only for a pass with a positive reward, so a pass with 0 points
        // shows no chip.
        if (result.passed && result.rewardPoints > 0) {
            Spacer(Modifier.height(12.dp))
            Surface(shape = CircleShape, color = PerchPalette.LimeLight, contentColor = Color(0xFF042B08)) {
                Text(
                    "+${result.rewardPoints} баллов",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
        Spacer(Modifier.height(26.dp))
        // A pass offers a single done button that closes. A fail offers retry as the main action
        // plus a secondary button that also closes.
        if (result.passed) {
            FooterButton("Готово", primary = true, onClick = onClose, modifier = Modifier.fillMaxWidth())
        } else {
            FooterButton("Попробовать снова", primary = true, onClick = onRetry, modifier = Modifier.fillMaxWidth())
            Spacer(Modifier.height(10.dp))
            FooterButton("Позже", primary = false, onClick = onClose, modifier = Modifier.fillMaxWidth())
        }
    }
}

/** Bottom action bar shared by lesson and quiz steps. */
@Composable
private fun PlayerFooter(
    backEnabled: Boolean,
    nextLabel: String,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    // The buttons are weighted 1 to 2. When back is hidden, next is the only weighted child and
    // fills the whole row.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        if (backEnabled) {
            FooterButton("Назад", primary = false, onClick = onBack, modifier = Modifier.weight(1f))
        }
        FooterButton(nextLabel, primary = true, onClick = onNext, modifier = Modifier.weight(2f))
    }
}

/**
 * A primary button uses the dark green fill with mint text and no shadow. A secondary button uses
 * the lowest surface color with a 1 dp shadow so it stands out from the background.
 */
@Composable
private fun FooterButton(label: String, primary: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        color = if (primary) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerLowest,
        contentColor = if (primary) PerchPalette.Mint else MaterialTheme.colorScheme.onSurface,
        shadowElevation = if (primary) 0.dp else 1.dp,
    ) {
        // Only vertical padding is set; the width comes from the caller's modifier, such as a
        // weight or fillMaxWidth, and the label is centred inside it.
        Box(Modifier.padding(vertical = 13.dp), contentAlignment = Alignment.Center) {
            Text(
                label,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}

/** Иконка «Назад» плеера курса. */
internal val courseBackIcon: @Composable () -> Unit = {
         Icon(imageVector = PerchIcons.back, contentDescription = "Назад", tint =
                 MaterialTheme.colorScheme.onSurface)
}
