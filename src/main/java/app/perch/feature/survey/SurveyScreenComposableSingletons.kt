/*
 * Holds a back icon and a back text label as composable lambdas in a singleton object, so each
 * access returns the same lambda instance. Both draw with the theme's onSurface color.
 */
package app.perch.feature.survey

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.perch.navigation.PerchIcons

import org.jetbrains.compose.resources.stringResource

import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.survey_back

internal object SurveyScreenComposableSingletons {
  internal val backIcon: @Composable () -> Unit = @Composable {
    // A null content description makes accessibility services treat this icon as decorative.
    Icon(
      imageVector = PerchIcons.back,
      contentDescription = null,
      tint = MaterialTheme.colorScheme.onSurface
    )
  }

  internal val backLabel: @Composable () -> Unit = @Composable {
    // Copies labelLarge and changes only the weight, so size and spacing still follow the theme.
    val style: TextStyle = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
    // The label is resolved from shared string resources, and the 15dp vertical padding adds to
    // its height.
    Text(
      text = stringResource(Res.string.survey_back),
      modifier = Modifier.padding(vertical = 15.dp),
      color = MaterialTheme.colorScheme.onSurface,
      textAlign = TextAlign.Center,
      style = style
    )
  }
}
