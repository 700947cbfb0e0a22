/*
 * Renders a single-line, fully rounded OutlinedTextField for search-style input. The caller
 * supplies the modifier, the placeholder and an optional leading icon, and owns the value.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A single-line, fully rounded outlined field (search, a question) with a [placeholder]. */
@Composable
internal fun PillTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    placeholder: @Composable () -> Unit,
    leadingIcon: (@Composable () -> Unit)? = null,
) {
    // Unlike FormField, it has no floating label and singleLine is fixed to true. Only the
    // unfocused border colour departs from the theme.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = placeholder,
        leadingIcon = leadingIcon,
        singleLine = true,
        shape = CircleShape,
        colors = OutlinedTextFieldDefaults.colors(
            unfocusedBorderColor = MaterialTheme.colorScheme.outlineVariant,
        ),
    )
}
