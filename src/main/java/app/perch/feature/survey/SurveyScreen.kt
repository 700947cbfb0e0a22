/*
 * Renders one survey attempt from the SurveyUiState that a SurveyViewModel exposes. SurveyScreen
 * collects that state and picks exactly one page for it: the missing-survey notice, the thank-you
 * card, the running questions, one of four availability notices, or the welcome page. Answer
 * edits, start, next, back and retry all call back into the view model. The screen then redraws
 * from the new state, so answers, errors, timing and progress are never held here. Leaving through
 * the title bar's back action or the thank-you button calls abandon() before onBack, and the view
 * model gets one more abandon() call when the screen is disposed.
 */
package app.perch.feature.survey

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.perch.core.model.QuestionType
import app.perch.core.model.Survey
import app.perch.core.model.SurveyIdentityMode
import app.perch.core.model.SurveyProgressStyle
import app.perch.core.model.SurveyQuestion
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.EmptyState
import app.perch.designsystem.components.HeroCard
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.PillButton
import app.perch.designsystem.components.PrimaryButton
import app.perch.designsystem.components.ScreenBody
import app.perch.navigation.PerchIcons

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.survey_answer_too_long
import perch.app.shared.generated.resources.survey_closed_body
import perch.app.shared.generated.resources.survey_closed_title
import perch.app.shared.generated.resources.survey_contact_consent
import perch.app.shared.generated.resources.survey_contact_consent_error
import perch.app.shared.generated.resources.survey_contact_email
import perch.app.shared.generated.resources.survey_contact_error
import perch.app.shared.generated.resources.survey_contact_name
import perch.app.shared.generated.resources.survey_contact_phone
import perch.app.shared.generated.resources.survey_date_error
import perch.app.shared.generated.resources.survey_date_placeholder
import perch.app.shared.generated.resources.survey_done_button
import perch.app.shared.generated.resources.survey_done_text
import perch.app.shared.generated.resources.survey_done_title
import perch.app.shared.generated.resources.survey_draft_body
import perch.app.shared.generated.resources.survey_draft_title
import perch.app.shared.generated.resources.survey_estimated_minutes
import perch.app.shared.generated.resources.survey_next
import perch.app.shared.generated.resources.survey_one_response
import perch.app.shared.generated.resources.survey_paused_body
import perch.app.shared.generated.resources.survey_paused_title
import perch.app.shared.generated.resources.survey_privacy_anonymous_body
import perch.app.shared.generated.resources.survey_privacy_anonymous_title
import perch.app.shared.generated.resources.survey_privacy_confidential_body
import perch.app.shared.generated.resources.survey_privacy_confidential_title
import perch.app.shared.generated.resources.survey_privacy_device
import perch.app.shared.generated.resources.survey_privacy_identified_body
import perch.app.shared.generated.resources.survey_privacy_identified_title
import perch.app.shared.generated.resources.survey_progress
import perch.app.shared.generated.resources.survey_questions_count
import perch.app.shared.generated.resources.survey_required
import perch.app.shared.generated.resources.survey_retry
import perch.app.shared.generated.resources.survey_scheduled_body
import perch.app.shared.generated.resources.survey_scheduled_title
import perch.app.shared.generated.resources.survey_select_limit
import perch.app.shared.generated.resources.survey_sending
import perch.app.shared.generated.resources.survey_start
import perch.app.shared.generated.resources.survey_start_error
import perch.app.shared.generated.resources.survey_starting
import perch.app.shared.generated.resources.survey_submit
import perch.app.shared.generated.resources.survey_submit_error_busy
import perch.app.shared.generated.resources.survey_submit_error_network
import perch.app.shared.generated.resources.survey_submit_error_server
import perch.app.shared.generated.resources.survey_text_placeholder
import perch.app.shared.generated.resources.survey_time_expired
import perch.app.shared.generated.resources.survey_time_limit
import perch.app.shared.generated.resources.survey_time_remaining
import perch.app.shared.generated.resources.survey_unavailable_body
import perch.app.shared.generated.resources.survey_unavailable_title

/**
 * Survey player: the availability notice or the welcome card, then the questions along the
 * branching path, and the thank-you card once the answers are accepted.
 *
 * [preselectedOption] is the option the user tapped in the weekly pulse on Home; -1 (or any
 * index outside the first question's options) means no preselection. The view model applies it
 * to a single-choice first question when the attempt starts.
 */
@Composable
internal fun SurveyScreen(
    surveyId: String,
    preselectedOption: Int,
    onBack: () -> Unit,
    viewModel: SurveyViewModel = koinViewModel(key = "survey/$surveyId/$preselectedOption") {
        // The view model key joins both arguments, so opening the same survey with another
        // preselection gets its own instance rather than one built with the earlier option. Both
        // values are also passed as injection parameters.
        parametersOf(surveyId, preselectedOption)
    },
) {
    // collectAsState recomposes the screen each time the view model emits a new SurveyUiState.
    // Every branch below reads from this one snapshot, so the page choice and the countdown always
    // agree with each other.
    val state by viewModel.state.collectAsState()
    // abandon() records only a live, unfinished attempt and only once, so leaving by any way
    // (back button, route change) may call it.
    DisposableEffect(viewModel) {
        // The effect is keyed on the view model instance, so it is disposed, and abandon() called,
        // when the screen leaves composition or a different view model is supplied.
        onDispose { viewModel.abandon() }
    }
    // Both the title bar's back action and the thank-you button use this. Calling abandon() here
    // runs it before navigation, and the later call on disposal is expected to follow.
    val leave: () -> Unit = {
        viewModel.abandon()
        onBack()
    }
    // A null survey means there is nothing to show. It selects the first branch of the when below
    // and leaves the title empty.
    val survey = state.survey

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // The title is cut to one line and falls back to an empty string while the survey is null.
        // The trailing slot holds only the countdown chip.
        BackTitleBar(
            survey?.title.orEmpty(),
            onBack = leave,
            backIcon = SurveyScreenComposableSingletons.backIcon,
            titleMaxLines = 1,
        ) {
            // The countdown runs only while questions are shown and time is left.
            val remaining = state.remainingSeconds
            // Example: phase Questions, remainingSeconds 245 and timeExpired false show the chip.
            // Once the view model sets timeExpired, the chip is hidden even if a count is still
            // present. A null count, meaning no limit, also hides it.
            if (state.phase == SurveyPhase.Questions && remaining != null && !state.timeExpired) {
                RemainingTime(remaining)
            }
        }

        // The thank-you card wins over availability, and a running attempt keeps its questions even
        // if the schedule ticks over meanwhile: the view model decides what happens on submit.
        when {
            // This is checked first, so every later branch can use survey as non-null through a
            // smart cast of this local val.
            survey == null -> AvailabilityNotice(
                Res.string.survey_unavailable_title,
                Res.string.survey_unavailable_body,
            )
            // Done is checked before Questions and before any availability state, so after the
            // answers are accepted the thank-you card stays even if the survey has since been
            // paused or closed.
            state.phase == SurveyPhase.Done -> DoneCard(survey, onDone = leave)
            // QuestionsPage reads state.survey again itself. The first branch has already taken
            // the null case, so its early return is not reached from here.
            state.phase == SurveyPhase.Questions -> QuestionsPage(state, viewModel)
            // The four availability notices differ only in their string resources. They are
            // reached only when the phase is neither Done nor Questions. Any other availability
            // falls through to the welcome page.
            state.availability == SurveyAvailability.Scheduled -> AvailabilityNotice(
                Res.string.survey_scheduled_title,
                Res.string.survey_scheduled_body,
            )
            state.availability == SurveyAvailability.Paused -> AvailabilityNotice(
                Res.string.survey_paused_title,
                Res.string.survey_paused_body,
            )
            state.availability == SurveyAvailability.Closed -> AvailabilityNotice(
                Res.string.survey_closed_title,
                Res.string.survey_closed_body,
            )
            state.availability == SurveyAvailability.Draft -> AvailabilityNotice(
                Res.string.survey_draft_title,
                Res.string.survey_draft_body,
            )
            else -> WelcomePage(
                survey = survey,
                isStarting = state.isStarting,
                startFailed = state.startFailed,
                onStart = viewModel::start,
            )
        }
    }
}

/** "Осталось 4:05" chip; minutes are not wrapped into hours. */
@Composable
private fun RemainingTime(seconds: Int) {
    // Whole minutes, then seconds padded to two digits. Example: 245 gives 4:05, and 3725 gives
    // 62:05, because hours are not split out.
    val text = "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
    // A circular pill with a fixed dark text colour on the light lime background. It does not use
    // the theme's content colour, so it reads the same in light and dark themes.
    Surface(
        shape = CircleShape,
        color = PerchPalette.LimeLight,
        contentColor = Color(0xFF042B08),
    ) {
        // The formatted time is passed as the format argument of the localized remaining-time
        // label.
        Text(
            stringResource(Res.string.survey_time_remaining, text),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}

/**
 * Centres the shared empty-state view with a calendar icon. The caller chooses which title and
 * body resources describe the survey's availability.
 */
@Composable
private fun AvailabilityNotice(title: StringResource, body: StringResource) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        EmptyState(
            icon = PerchIcons.calendar,
            title = stringResource(title),
            subtitle = stringResource(body),
        )
    }
}

/**
 * Hero with the welcome texts and the survey's facts, the privacy card for its identity mode and
 * the start button, which turns into a retry after a failed start.
 */
@Composable
private fun WelcomePage(
    survey: Survey,
    isStarting: Boolean,
    startFailed: Boolean,
    onStart: () -> Unit,
) {
    // welcome holds the survey's own welcome texts. Each blank or missing one below falls back to
    // survey-level data or to a generic string.
    val welcome = survey.welcome
    // Scrolls vertically, because the hero, the privacy card and the optional notices together can
    // be taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        HeroCard {
            Column(modifier = Modifier.padding(20.dp)) {
                // A null or blank eyebrow is skipped together with its spacer, so no gap is left
                // above the title.
                welcome.eyebrow?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        color = PerchPalette.Lime,
                        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                    )
                    Spacer(Modifier.height(6.dp))
                }
                // A blank welcome title falls back to the survey's own title.
                Text(
                    welcome.title.ifBlank { survey.title },
                    color = Color.White,
                    style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold),
                )
                // Example: welcome.description is "  " and survey.description is "Quick check", so
                // "Quick check" is shown. If both are null or blank, the text and its spacer are
                // both left out.
                val description = welcome.description?.takeIf { it.isNotBlank() } ?: survey.description
                description?.takeIf { it.isNotBlank() }?.let {
                    Spacer(Modifier.height(8.dp))
                    Text(it, color = PerchPalette.Mint.copy(alpha = 0.85f), style = MaterialTheme.typography.bodyMedium)
                }
                Spacer(Modifier.height(14.dp))
                // FlowRow wraps the fact chips onto further lines when they do not fit in one row,
                // with the same 8 dp gap both ways.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    FactChip(stringResource(Res.string.survey_estimated_minutes, survey.estimatedMinutes))
                    // The count uses survey.questions in full, not the branching path in
                    // state.visibleQuestions.
                    FactChip(stringResource(Res.string.survey_questions_count, survey.questions.size))
                    // The time-limit chip appears only when the survey sets timeLimitMinutes.
                    survey.settings.timeLimitMinutes?.let {
                        FactChip(stringResource(Res.string.survey_time_limit, it))
                    }
                }
            }
        }
        Spacer(Modifier.height(14.dp))

        // The privacy card always appears, whatever the survey's identity mode.
        PrivacyCard(survey)
        // The one-response notice is shown only when the survey accepts a single response per
        // respondent.
        if (survey.settings.oneResponse) {
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(Res.string.survey_one_response),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // A failed start adds an error line above the button, and the button's label below turns
        // into retry.
        if (startFailed) {
            Spacer(Modifier.height(14.dp))
            Text(
                stringResource(Res.string.survey_start_error),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(20.dp))
        // The label is chosen in this order: the starting text while a start is in flight, retry
        // after a failure, otherwise the welcome's own button label, or the generic start text
        // when that label is blank. The button is disabled during a start, so this button cannot
        // call start() again until that start has finished.
        PrimaryButton(
            label = when {
                isStarting -> stringResource(Res.string.survey_starting)
                startFailed -> stringResource(Res.string.survey_retry)
                else -> welcome.buttonLabel.ifBlank { stringResource(Res.string.survey_start) }
            },
            enabled = !isStarting,
            onClick = onStart,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * A translucent white pill with mint text, used only inside the hero card for a single fact.
 */
@Composable
private fun FactChip(text: String) {
    Surface(
        shape = CircleShape,
        color = Color.White.copy(alpha = 0.12f),
        contentColor = PerchPalette.Mint,
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * Who sees the answers, by the survey's effective identity mode, and the notice that the draft
 * is kept on this device when partial answers are saved.
 */
@Composable
private fun PrivacyCard(survey: Survey) {
    // The when has no else branch, so it covers every SurveyIdentityMode value. A new mode will
    // not compile here until it is given its own title and body.
    val (title, body) = when (survey.effectiveIdentityMode) {
        SurveyIdentityMode.Anonymous ->
            Res.string.survey_privacy_anonymous_title to Res.string.survey_privacy_anonymous_body
        SurveyIdentityMode.Confidential ->
            Res.string.survey_privacy_confidential_title to Res.string.survey_privacy_confidential_body
        SurveyIdentityMode.Identified ->
            Res.string.survey_privacy_identified_title to Res.string.survey_privacy_identified_body
    }
    PerchCard(Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                stringResource(title),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            Text(
                stringResource(body),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The on-device notice depends only on savePartial, whatever the identity mode.
            if (survey.settings.savePartial) {
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(Res.string.survey_privacy_device),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * The running attempt: progress, one question a page (or all visible questions on one page when
 * the survey is not one-per-page), the time and submission notices, and the navigation buttons.
 */
@Composable
private fun QuestionsPage(state: SurveyUiState, viewModel: SurveyViewModel) {
    // Returns without drawing anything when there is no survey. That keeps the rest of the
    // function non-null.
    val survey = state.survey ?: return
    // onePerPage switches between two layouts. The paged flow shows one question, a back button
    // and next-or-submit. Otherwise all visible questions form one page and the main button
    // submits.
    val onePerPage = survey.settings.onePerPage
    Column(Modifier.fillMaxSize()) {
        // A fresh scroll position for each question page.
        key(if (onePerPage) state.currentQuestionId else null) {
            // In paged mode the key above changes with the current question, so this body and its
            // scroll state are rebuilt. Otherwise the key is null, and the position survives
            // answer edits.
            ScreenBody(verticalPadding = 8.dp) {
                // Progress is shown only in paged mode, when the survey enables it and at least
                // one question is visible. The non-empty check also keeps total above zero for the
                // bar's division. Example: currentIndex 2 of 7 visible questions gives current 3
                // and total 7.
                if (onePerPage && survey.settings.showProgress && state.visibleQuestions.isNotEmpty()) {
                    SurveyProgress(
                        current = state.currentIndex + 1,
                        total = state.visibleQuestions.size,
                        style = survey.theme.progress,
                    )
                    Spacer(Modifier.height(14.dp))
                }
                // After time expires, this notice sits above the questions. Every input and the
                // main button below are disabled through the same timeExpired flag.
                if (state.timeExpired) {
                    Notice(stringResource(Res.string.survey_time_expired))
                    Spacer(Modifier.height(14.dp))
                }
                // In paged mode state.question may be null. listOfNotNull then gives an empty
                // list, and no card is drawn.
                val questions = if (onePerPage) listOfNotNull(state.question) else state.visibleQuestions
                questions.forEach { question ->
                    QuestionCard(
                        question = question,
                        answer = state.answerFor(question.id),
                        optionOrder = state.optionOrderFor(question),
                        // The view model keeps one error, for the current question.
                        error = state.validationError.takeIf { question.id == state.currentQuestionId },
                        enabled = !state.isSubmitting && !state.timeExpired,
                        viewModel = viewModel,
                    )
                    Spacer(Modifier.height(12.dp))
                }
                // The failure card follows the questions. Its retry calls submitAll directly
                // instead of going through next().
                if (state.submissionFailed) {
                    SubmissionFailure(
                        kind = state.submissionFailureKind,
                        onRetry = viewModel::submitAll,
                    )
                    Spacer(Modifier.height(12.dp))
                }
            }
        }

        // The navigation row sits below the keyed body, outside it. It therefore keeps its state
        // when the page key changes.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back appears only in paged mode and not on the first question. It is disabled while
            // a submission runs.
            if (onePerPage && state.currentIndex > 0) {
                Surface(
                    onClick = viewModel::back,
                    enabled = !state.isSubmitting,
                    modifier = Modifier.weight(1f),
                    shape = CircleShape,
                    color = MaterialTheme.colorScheme.surfaceContainerLowest,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        SurveyScreenComposableSingletons.backLabel()
                    }
                }
            }
            // The label is sending during a submission, submit on the last page or whenever all
            // questions share one page, and next otherwise.
            PrimaryButton(
                label = when {
                    state.isSubmitting -> stringResource(Res.string.survey_sending)
                    !onePerPage || state.isLast -> stringResource(Res.string.survey_submit)
                    else -> stringResource(Res.string.survey_next)
                },
                enabled = !state.isSubmitting && !state.timeExpired,
                // In single-page mode next() submits the whole form.
                onClick = viewModel::next,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** "3 из 7" with a bar, a row of steps, or the text alone, as the survey's theme asks. */
@Composable
private fun SurveyProgress(current: Int, total: Int, style: SurveyProgressStyle) {
    // The "current of total" text always shows. The theme's progress style only adds a graphic
    // below it.
    Column(Modifier.fillMaxWidth()) {
        Text(
            stringResource(Res.string.survey_progress, current, total),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
        when (style) {
            SurveyProgressStyle.Bar -> {
                Spacer(Modifier.height(6.dp))
                // Example: current 3 and total 7 fill about 0.43 of the bar. progress is given as
                // a lambda, so the indicator reads the value when it draws.
                LinearProgressIndicator(
                    progress = { current.toFloat() / total },
                    modifier = Modifier.fillMaxWidth(),
                    color = PerchPalette.Grass,
                    trackColor = MaterialTheme.colorScheme.surfaceContainerHigh,
                )
            }
            SurveyProgressStyle.Steps -> {
                Spacer(Modifier.height(6.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Draws total equal-width segments and fills each one whose index is below
                    // current. With current 3 and total 7, the first three of seven are filled.
                    repeat(total) { index ->
                        Box(
                            Modifier
                                .weight(1f)
                                .height(6.dp)
                                .background(
                                    if (index < current) PerchPalette.Grass else MaterialTheme.colorScheme.surfaceContainerHigh,
                                    CircleShape,
                                ),
                        )
                    }
                }
            }
            // Minimal shows only the text above, with no spacer.
            SurveyProgressStyle.Minimal -> Unit
        }
    }
}

/**
 * A full-width box in error colours. Here it holds the time-expired message.
 */
@Composable
private fun Notice(text: String) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Text(text, modifier = Modifier.padding(14.dp), style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
private fun SubmissionFailure(kind: SurveySubmissionFailureKind?, onRetry: () -> Unit) {
    // A null kind is shown with the same network-failure text as Network.
    val message = when (kind) {
        SurveySubmissionFailureKind.Busy -> Res.string.survey_submit_error_busy
        SurveySubmissionFailureKind.Server -> Res.string.survey_submit_error_server
        SurveySubmissionFailureKind.Network, null -> Res.string.survey_submit_error_network
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(stringResource(message), style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(10.dp))
            // The retry button inside the card. It has no enabled argument, so it stays tappable
            // whenever this card is shown.
            Surface(
                onClick = onRetry,
                shape = CircleShape,
                color = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError,
            ) {
                Text(
                    stringResource(Res.string.survey_retry),
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

/** One question with the input its type needs and, when it is the current one, its error. */
@Composable
private fun QuestionCard(
    question: SurveyQuestion,
    answer: QuestionAnswer,
    optionOrder: List<Int>,
    error: SurveyValidationError?,
    enabled: Boolean,
    viewModel: SurveyViewModel,
) {
    // Each question is drawn as one card: title, optional description, the input for its type,
    // then the limit line and error text.
    PerchCard(Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                question.title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            )
            question.description?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(4.dp))
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(12.dp))
            // The when covers every QuestionType. Each input shows the answer passed in and
            // reports changes to the view model under question.id, so nothing typed or picked is
            // stored in this composable.
            when (question.type) {
                // Options are drawn in optionOrder, which holds indices into question.options, and
                // an index with no option is skipped. The original index is what gets stored, so a
                // shuffled display order still records the same choice.
                QuestionType.SingleChoice -> optionOrder.forEach { index ->
                    val option = question.options.getOrNull(index) ?: return@forEach
                    ChoiceRow(
                        text = option,
                        selected = index in answer.selected,
                        multiple = false,
                        enabled = enabled,
                        onClick = { viewModel.toggleOption(question.id, index, multiple = false, maxChoices = null) },
                    )
                }
                // Same as single choice, except each toggle also passes the question's maxChoices
                // to the view model.
                QuestionType.MultipleChoice -> {
                    optionOrder.forEach { index ->
                        val option = question.options.getOrNull(index) ?: return@forEach
                        ChoiceRow(
                            text = option,
                            selected = index in answer.selected,
                            multiple = true,
                            enabled = enabled,
                            onClick = {
                                viewModel.toggleOption(question.id, index, multiple = true, maxChoices = question.maxChoices)
                            },
                        )
                    }
                }
                // Only the first stored index that is a real option is shown as chosen. Null
                // leaves the placeholder in place.
                QuestionType.Dropdown -> DropdownInput(
                    question = question,
                    selected = answer.selected.firstOrNull { it in question.options.indices },
                    optionOrder = optionOrder,
                    enabled = enabled,
                    onSelect = { viewModel.toggleOption(question.id, it, multiple = false, maxChoices = null) },
                )
                // Every keystroke goes through setText, and the field shows answer.text as the
                // view model stored it. With maxLength set, the counter reads that stored text.
                // Example: 12 characters with a limit of 200 shows 12 / 200.
                QuestionType.Text -> OutlinedTextField(
                    value = answer.text,
                    onValueChange = { viewModel.setText(question.id, it) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    placeholder = {
                        Text(question.placeholder?.takeIf { it.isNotBlank() } ?: stringResource(Res.string.survey_text_placeholder))
                    },
                    supportingText = if (question.maxLength != null) {
                        { Text("${answer.text.length} / ${question.maxLength}") }
                    } else {
                        null
                    },
                    minLines = 3,
                )
                // Rating and NPS share one scale input. Its numbers come from the question's
                // scaleRange(), and the picked number goes to setRating.
                QuestionType.Rating, QuestionType.Nps -> ScaleInput(
                    question = question,
                    value = answer.rating,
                    enabled = enabled,
                    onSelect = { viewModel.setRating(question.id, it) },
                )
                // Each matrix row gets a label and its own wrapping line of column pills. The pill
                // equal to that row's stored value is drawn as primary, and tapping one stores the
                // row and column text through setMatrixValue.
                QuestionType.Matrix -> question.matrixRows.forEach { row ->
                    Text(row, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(6.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        question.matrixColumns.forEach { column ->
                            PillButton(
                                label = column,
                                onClick = { viewModel.setMatrixValue(question.id, row, column) },
                                primary = answer.matrixValues[row] == column,
                                enabled = enabled,
                            )
                        }
                    }
                    Spacer(Modifier.height(10.dp))
                }
                // A date is typed as free text on one line. A format error comes back from the
                // view model and is shown below as InvalidDate.
                QuestionType.Date -> OutlinedTextField(
                    value = answer.text,
                    onValueChange = { viewModel.setText(question.id, it) },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    placeholder = { Text(stringResource(Res.string.survey_date_placeholder)) },
                    singleLine = true,
                )
                // Contact has several fields, so it gets its own composable with the same answer,
                // enabled flag and view model.
                QuestionType.Contact -> ContactInput(question.id, answer, enabled, viewModel)
            }
            // The limit is stated up front; it turns red when a pick went over it.
            val limit = question.maxChoices?.takeIf { question.type == QuestionType.MultipleChoice }
            // limit is non-null only for multiple choice with maxChoices set, so this line never
            // appears for other types.
            if (limit != null) {
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(Res.string.survey_select_limit, limit),
                    color = if (error == SurveyValidationError.TooManyChoices) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // When the limit line above is already red for TooManyChoices, the separate message is
            // skipped so the limit is not stated twice. Any other error, or TooManyChoices without
            // a visible limit line, gets its message here.
            if (error != null && !(error == SurveyValidationError.TooManyChoices && limit != null)) {
                Spacer(Modifier.height(8.dp))
                Text(
                    validationMessage(error, question),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Maps the error to text. For Contact questions, Required uses the contact error text, the same as
 * InvalidEmail. The ?: 0 fallbacks supply the format argument when the question has no limit set.
 */
@Composable
private fun validationMessage(error: SurveyValidationError, question: SurveyQuestion): String = when (error) {
    SurveyValidationError.Required ->
        if (question.type == QuestionType.Contact) {
            stringResource(Res.string.survey_contact_error)
        } else {
            stringResource(Res.string.survey_required)
        }
    SurveyValidationError.InvalidDate -> stringResource(Res.string.survey_date_error)
    SurveyValidationError.InvalidEmail -> stringResource(Res.string.survey_contact_error)
    SurveyValidationError.ContactConsent -> stringResource(Res.string.survey_contact_consent_error)
    SurveyValidationError.TooLong -> stringResource(Res.string.survey_answer_too_long, question.maxLength ?: 0)
    SurveyValidationError.TooManyChoices -> stringResource(Res.string.survey_select_limit, question.maxChoices ?: 0)
}

/** A radio (single) or checkbox (multiple) row; the whole row is the tap target. */
@Composable
private fun ChoiceRow(
    text: String,
    selected: Boolean,
    multiple: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Multiple choice uses toggleable with a checkbox role, and single choice uses selectable with
    // a radio role, so accessibility services announce the right control. toggleable's new value
    // is ignored: both call onClick, and the view model decides the result.
    val modifier = if (multiple) {
        Modifier.toggleable(value = selected, enabled = enabled, role = Role.Checkbox, onValueChange = { onClick() })
    } else {
        Modifier.selectable(selected = selected, enabled = enabled, role = Role.RadioButton, onClick = onClick)
    }
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The inner controls get null handlers, so they only draw the state, and the row modifier
        // takes every tap.
        if (multiple) {
            Checkbox(checked = selected, onCheckedChange = null, enabled = enabled)
        } else {
            RadioButton(selected = selected, onClick = null, enabled = enabled)
        }
        Spacer(Modifier.width(10.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
private fun DropdownInput(
    question: SurveyQuestion,
    selected: Int?,
    optionOrder: List<Int>,
    enabled: Boolean,
    onSelect: (Int) -> Unit,
) {
    // The only remembered flag in this file. It belongs to this dropdown and starts closed again
    // whenever the dropdown re-enters composition.
    var expanded by remember { mutableStateOf(false) }
    Box {
        Surface(
            onClick = { expanded = true },
            enabled = enabled,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = MaterialTheme.colorScheme.surfaceContainerLowest,
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The caller passes only an index within question.options, so this lookup stays in
                // range. With no selection, the placeholder is shown, or an empty string if there
                // is none.
                val label = selected?.let { question.options[it] }
                Text(
                    label ?: question.placeholder.orEmpty(),
                    modifier = Modifier.weight(1f),
                    color = if (label != null) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // The chevron marks the field as openable and carries the question's title as its
                // content description.
                Icon(
                    PerchIcons.chevronRight,
                    contentDescription = question.title,
                    tint = MaterialTheme.colorScheme.outline,
                )
            }
        }
        // Menu items follow optionOrder, like the choice rows. Picking one reports its original
        // index and closes the menu. Tapping outside only closes it.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            optionOrder.forEach { index ->
                val option = question.options.getOrNull(index) ?: return@forEach
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        onSelect(index)
                        expanded = false
                    },
                )
            }
        }
    }
}

/** Rating or NPS: one numbered cell per value of the question's scale, with its end labels. */
@Composable
private fun ScaleInput(question: SurveyQuestion, value: Int?, enabled: Boolean, onSelect: (Int) -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // One equally weighted cell per number in the scale, with the cell equal to value
            // highlighted. Example: a range of 0..10 gives 11 cells. Tapping a cell sends its
            // number to setRating.
            question.scaleRange().forEach { number ->
                val selected = number == value
                Surface(
                    onClick = { onSelect(number) },
                    enabled = enabled,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    color = if (selected) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
                    contentColor = if (selected) PerchPalette.Mint else MaterialTheme.colorScheme.onSurface,
                ) {
                    Text(
                        number.toString(),
                        modifier = Modifier.padding(vertical = 10.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
            }
        }
        // The end-label row appears if either label is set. A missing label becomes empty text, so
        // the other label stays at its edge.
        if (question.minLabel != null || question.maxLabel != null) {
            Spacer(Modifier.height(6.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    question.minLabel.orEmpty(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Text(
                    question.maxLabel.orEmpty(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Three single-line fields and a consent checkbox, each writing one part of the contact answer
 * through its own setter. Nothing is validated here. The card shows errors such as InvalidEmail or
 * ContactConsent when the view model reports them.
 */
@Composable
private fun ContactInput(questionId: String, answer: QuestionAnswer, enabled: Boolean, viewModel: SurveyViewModel) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = answer.contactName,
            onValueChange = { viewModel.setContactName(questionId, it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(stringResource(Res.string.survey_contact_name)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = answer.contactEmail,
            onValueChange = { viewModel.setContactEmail(questionId, it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(stringResource(Res.string.survey_contact_email)) },
            singleLine = true,
        )
        OutlinedTextField(
            value = answer.contactPhone,
            onValueChange = { viewModel.setContactPhone(questionId, it) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            label = { Text(stringResource(Res.string.survey_contact_phone)) },
            singleLine = true,
        )
        // The whole row toggles consent and passes the new value straight to setContactConsent,
        // unlike ChoiceRow, which ignores it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = answer.contactConsent,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onValueChange = { viewModel.setContactConsent(questionId, it) },
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked = answer.contactConsent, onCheckedChange = null, enabled = enabled)
            Spacer(Modifier.width(10.dp))
            Text(
                stringResource(Res.string.survey_contact_consent),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/** The survey's own thank-you texts, falling back to the generic ones, and a button to leave. */
@Composable
private fun DoneCard(survey: Survey, onDone: () -> Unit) {
    // Scrolls, so a long custom thank-you text still leaves the button reachable.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = PerchTheme.extra.successContainer,
            contentColor = PerchTheme.extra.onSuccessContainer,
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(PerchIcons.check, contentDescription = null, modifier = Modifier.size(28.dp))
                Spacer(Modifier.height(6.dp))
                // A blank custom title falls back to the generic done title. The description below
                // falls back the same way when it is null or blank.
                Text(
                    survey.thankYou.title.ifBlank { stringResource(Res.string.survey_done_title) },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    survey.thankYou.description?.takeIf { it.isNotBlank() }
                        ?: stringResource(Res.string.survey_done_text),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        Spacer(Modifier.height(20.dp))
        // Always enabled. onDone is the screen's leave action, which calls abandon() and then
        // navigates back.
        PrimaryButton(
            label = stringResource(Res.string.survey_done_button),
            enabled = true,
            onClick = onDone,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
