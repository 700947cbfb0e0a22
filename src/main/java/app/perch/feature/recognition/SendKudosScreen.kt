/*
 * Renders a full-screen form for thanking a colleague: pick a colleague, pick a value, write a
 * message, choose a point amount, then submit through KudosViewModel. Colleagues and budget come
 * from the view model's combined state, value options come from the tenant config flow, and the
 * draft choices live in remembered composable state. The point chips are gated by the current
 * budget, and the send button is gated by the draft fields. Private helpers draw section labels
 * and pill-shaped chips that share one selected style.
 */
package app.perch.feature.recognition

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

import app.perch.core.data.TenantConfigRepository
import app.perch.core.model.Colleague
import app.perch.core.tenant.defaultTenantConfig
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.InitialsAvatar
import app.perch.navigation.PerchIcons

import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.kudos_budget_left
import perch.app.shared.generated.resources.kudos_send
import perch.app.shared.generated.resources.kudos_text_placeholder
import perch.app.shared.generated.resources.kudos_title
import perch.app.shared.generated.resources.kudos_value_label

/** Back navigation icon. */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        PerchIcons.back,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}

/** Placeholder shown in the kudos text field. */
internal val kudosTextPlaceholder: @Composable () -> Unit = {
    Text(stringResource(Res.string.kudos_text_placeholder))
}

/** Label of the send button. */
internal val sendLabel: @Composable () -> Unit = {
    Text(
        stringResource(Res.string.kudos_send),
        modifier = Modifier.padding(vertical = 15.dp),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
    )
}

/**
 * «Поблагодарить коллегу». Драфтовые поля — выбранный коллега, ценность, текст благодарности
 * и количество баллов — локальное состояние самого композабла и создаются заново при каждом
 * входе на экран.
 *
 * Отправка идёт через [KudosViewModel.send]; как только `sent` становится `true`,
 * вызывается [onDone], который закрывает экран.
 */
@Composable
fun SendKudosScreen(
    onDone: () -> Unit,
    viewModel: KudosViewModel = koinViewModel(),
) {
    val repository = koinInject<TenantConfigRepository>()
    // config() is remembered per repository so that recomposition does not create a new flow and
    // restart collection; defaultTenantConfig is shown until the first emission.
    val config by remember(repository) { repository.config() }
        .collectAsState(defaultTenantConfig)
    // This starts with the empty KudosUiState, so until both repository flows emit there are no
    // colleague chips and the budget is 0, which leaves only the +0 chip enabled.
    val view by viewModel.state.collectAsState()
    val sent by viewModel.sent.collectAsState()

    // ── Драфтовые поля [остаются изолированными внутри композабла] ──
    var colleague by remember { mutableStateOf<Colleague?>(null) }
    // Keyed on config.values, so the selection resets to the first configured value whenever the
    // list changes, for example when the default config is replaced by the loaded one; an empty
    // list falls back to a fixed literal.
    var value by remember(config.values) {
        mutableStateOf(config.values.firstOrNull() ?: "Команда")
    }
    var message by remember { mutableStateOf("") }
    // The initial points match the middle chip, so that chip starts highlighted.
    var points by remember { mutableStateOf(30) }

    // Сразу после успешной отправки — модал закрывается.
    if (sent) {
        // Returning right after onDone means no form is composed once sent is true, and onDone
        // runs again on any later recomposition while the flag stays set.
        onDone()
        return
    }

    // Header row, then a weighted scrollable body, then the send button at the bottom outside the
    // scroll area.
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // ── Шапка: крестик + заголовок ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Closing dismisses without sending, through the same onDone callback that runs after
            // a successful send.
            IconButton(onClick = onDone) { Icon(Icons.Default.Close, contentDescription = null) }
            Text(
                text = stringResource(Res.string.kudos_title),
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        // weight(1f) gives the body all the height left after the header and the button, so only
        // this middle part scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            // ── «Кому» — чипы первых шести коллег ──
            SectionLabel("Кому")
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Only the first six colleagues are offered. Selection compares ids, so a
                // re-emitted list holding new Colleague objects keeps the same chip highlighted.
                view.colleagues.take(6).forEach { c ->
                    val selected = colleague?.id == c.id
                    ColleagueChip(
                        c = c,
                        selected = selected,
                        onClick = { colleague = c },
                    )
                }
            }

            Spacer(Modifier.height(18.dp))

            // ── ЦЕННОСТЬ — из config.values
            SectionLabel(stringResource(Res.string.kudos_value_label))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Chips follow config.values in order, and a chip counts as selected by string
                // equality with the remembered value.
                config.values.forEach { v ->
                    ValueChip(label = v, selected = value == v, onClick = { value = v })
                }
            }

            Spacer(Modifier.height(18.dp))

            // ── ТЕКСТ БЛАГОДАРНОСТИ
            SectionLabel("Текст благодарности")
            // The message is stored exactly as typed; only the send button's check looks at
            // whether it is blank.
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                modifier = Modifier.fillMaxWidth().height(110.dp),
                placeholder = { Text("Напишите, за что спасибо") },
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
                ),
            )

            Spacer(Modifier.height(18.dp))

            // ── БАЛЛЫ — чипы 0/30/50; чип недоступен, если баллов больше остатка бюджета
            SectionLabel("Добавить баллы")
            // This row sets only horizontal spacing, unlike the colleague and value rows above.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each amount is enabled only when it fits within view.budget. With a budget of
                // 40, +0 and +30 are enabled and +50 is not.
                listOf(0, 30, 50).forEach { pts ->
                    ValueChip(
                        label = "+$pts",
                        selected = points == pts,
                        onClick = { points = pts },
                        enabled = pts <= view.budget,
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
            // The resource is formatted with view.budget first and monthlyBudget second;
            // monthlyBudget is read directly from the repository on each recomposition.
            Text(
                text = stringResource(Res.string.kudos_budget_left, view.budget, viewModel.monthlyBudget),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline,
            )
        }

        // ── CTA [активна, только когда выбран коллега и введён текст]
        val canSend = colleague != null && message.isNotBlank()
        // canSend requires a selected colleague and a non-blank message. The click handler still
        // null-checks colleague, and it passes the colleague's name, not the id, as the recipient.
        Surface(
            onClick = {
                colleague?.let { viewModel.send(it.name, value, message, points) }
            },
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            enabled = canSend,
            shape = CircleShape,
            color = if (canSend) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = if (canSend) PerchPalette.Mint else MaterialTheme.colorScheme.outline,
        ) {
            Text(
                text = stringResource(Res.string.kudos_send),
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 15.dp),
            )
        }
    }
}

/**
 * Small semibold label with bottom padding, placed above each form section.
 */
@Composable
private fun SectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(bottom = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
    )
}

/**
 * Pill with an initials avatar and the name; the selected state switches the fill, border, font
 * weight and text colour together.
 */
@Composable
private fun ColleagueChip(
    c: Colleague,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = if (selected) PerchPalette.LimeLight else MaterialTheme.colorScheme.surfaceContainerLowest,
        border = BorderStroke(
            1.5.dp,
            color = if (selected) PerchPalette.Grass else MaterialTheme.colorScheme.outlineVariant,
        ),
    ) {
        Row(
            modifier = Modifier.padding(start = 4.dp, end = 14.dp, top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            InitialsAvatar(c.name, size = 32.dp)
            // A Spacer padded 3 dp on every side measures 6 dp, which sets the gap between the
            // avatar and the name.
            Spacer(Modifier.padding(3.dp))
            Text(
                text = c.name,
                style = MaterialTheme.typography.labelLarge.copy(
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                ),
                color = if (selected) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/** Чип ценности или баллов; недоступный чип не реагирует на нажатие и рисует текст приглушённым. */
@Composable
private fun ValueChip(
    label: String,
    selected: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The click is filtered inside the lambda instead of passing enabled to Surface, so a disabled
    // chip stays clickable as a surface but ignores the tap.
    Surface(
        onClick = { if (enabled) onClick() },
        shape = CircleShape,
        color = if (selected) PerchPalette.LimeLight else MaterialTheme.colorScheme.surfaceContainerLowest,
        border = BorderStroke(
            1.5.dp,
            color = if (selected) PerchPalette.Grass else MaterialTheme.colorScheme.outlineVariant,
        ),
        contentColor = if (selected) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurfaceVariant,
    ) {
        // Disabled chips override the text colour with outlineVariant; enabled ones pass
        // Unspecified and so pick up the Surface contentColor set above.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 9.dp),
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            ),
            color = if (enabled) Color.Unspecified else MaterialTheme.colorScheme.outlineVariant,
        )
    }
}
