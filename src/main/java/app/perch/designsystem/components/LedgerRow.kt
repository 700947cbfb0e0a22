/*
 * Builds a flat ledger line on a PerchCard: a text column that takes all the spare width, then a
 * caller-supplied trailing slot pinned to the end.
 */
package app.perch.designsystem.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** One line of a ledger (points, orders): the [title] over a quieter [detail], [trailing] at the end. */
@Composable
internal fun LedgerRow(title: String, detail: String, trailing: @Composable () -> Unit) {
    // shadowElevation 0 dp overrides PerchCard's 1 dp default, so stacked rows don't each cast a
    // shadow.
    PerchCard(Modifier.fillMaxWidth(), shadowElevation = 0.dp) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the texts only the width left after the spacer and trailing content
            // are measured, so long titles wrap instead of pushing trailing off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
                )
                Text(
                    detail,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // Keeps 12 dp between the texts and the trailing slot even when a title fills its
            // column.
            Spacer(Modifier.width(12.dp))
            // The row's vertical alignment centres trailing against the two-line text column.
            trailing()
        }
    }
}
