package app.perch.designsystem.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The scrolling body of a screen under its fixed top bar: it takes the height left over, so the
 * bar stays put while the body scrolls, with 20 dp side margins.
 */
@Composable
internal fun ColumnScope.ScreenBody(verticalPadding: Dp = 0.dp, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = verticalPadding),
        content = content,
    )
}
