/*
 * Renders a full-screen form where the user types one free-text description for a single HR
 * request kind and sends it through HrViewModel. The kind decides the title, the hint and the
 * placeholder. Two local state values, the typed text and a submitting flag, decide whether
 * submit() may run and how the bottom button looks. Tapping the button goes through submit(),
 * which sets the flag before handing the kind, the text and onDone to the view model. The back
 * arrow skips all of this and calls onDone directly.
 */
package app.perch.feature.hr

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.perch.core.model.HrRequestKind
import app.perch.designsystem.PerchPalette
import app.perch.navigation.PerchIcons
import org.koin.compose.viewmodel.koinViewModel

/**
 * Форма заявки, общая для всех видов: одно текстовое поле-описание без селекторов дат.
 * [onDone] вызывается кнопкой «назад» и передаётся в [HrViewModel.submit].
 */
@Composable
fun SubmitHrRequestScreen(kind: HrRequestKind, onDone: () -> Unit, viewModel: HrViewModel = koinViewModel()) {
    // Kept with remember, so the text survives recomposition but not recreation of the activity.
    var text by remember { mutableStateOf("") }
    // Only submit() sets this to true, and nothing in this screen sets it back to false, so the
    // form can be sent only once per composition.
    var submitting by remember { mutableStateOf(false) }

    // This when is an expression with no else branch, so it must cover every HrRequestKind. Each
    // Triple is destructured in order: the screen title, the hint above the field and the
    // placeholder example.
    val (title, hint, example) = when (kind) {
        HrRequestKind.Vacation -> Triple(
            "Заявление на отпуск",
            "Укажите даты и количество дней",
            "Например: 14 дней, с 4 по 17 августа",
        )
        HrRequestKind.DayOff -> Triple(
            "Заявление на отгул",
            "Укажите дату и основание",
            "Например: 25 июля, семейные обстоятельства",
        )
        HrRequestKind.SickLeave -> Triple(
            "Больничный лист",
            "Номер ЭЛН или период",
            "Например: ЭЛН 900123..., с 20 июля",
        )
        HrRequestKind.Certificate -> Triple(
            "Заказ справки",
            "Какая справка и для чего",
            "Например: 2-НДФЛ за 2025 год, для банка",
        )
    }

    // The guard repeats the button's enabled condition. Two quick taps before recomposition
    // disables the button would otherwise submit twice. With it, the second tap finds submitting
    // already true and returns.
    fun submit() {
        if (text.isBlank() || submitting) return
        submitting = true
        viewModel.submit(kind, text, onDone)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Leaving this way submits nothing, and the typed text is lost with the composition.
            IconButton(onClick = onDone) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            Text(
                title,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
        ) {
            Text(
                hint,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(14.dp))
            // Whitespace-only input keeps the button disabled, but any other input is passed to
            // submit untrimmed, for example "  14 дней ".
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth().height(140.dp),
                placeholder = { Text(example) },
                shape = RoundedCornerShape(16.dp),
            )
        }

        // The weighted spacer takes all leftover height, which pins the button to the bottom of
        // the screen.
        Spacer(Modifier.weight(1f))

        // The enabled, color and contentColor properties share the same condition, so they must
        // change together. For example, the text "   " is blank, which gives a disabled button
        // with the surfaceContainerHigh colour.
        Surface(
            onClick = { submit() },
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            enabled = text.isNotBlank() && !submitting,
            shape = CircleShape,
            color = if (text.isNotBlank() && !submitting) PerchPalette.DarkGreen
            else MaterialTheme.colorScheme.surfaceContainerHigh,
            contentColor = if (text.isNotBlank() && !submitting) PerchPalette.Mint
            else MaterialTheme.colorScheme.onSurfaceVariant,
        ) {
            // Once submitting is true, this label stays on the sending text, because the flag
            // never returns to false.
            Text(
                if (submitting) "Отправляем…" else "Отправить заявку",
                modifier = Modifier.fillMaxWidth().padding(vertical = 15.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}

/** Back arrow shown in the submit-request screen's top bar. */
internal val submitHrRequestBackIcon: @Composable () -> Unit = {
    Icon(
        PerchIcons.back,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
