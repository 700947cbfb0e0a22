package app.perch.designsystem

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.Font
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.montserrat_bold
import perch.app.shared.generated.resources.montserrat_medium
import perch.app.shared.generated.resources.montserrat_regular
import perch.app.shared.generated.resources.montserrat_semibold

/**
 * The Material 3 type scale set in Montserrat; each style keeps its stock size and weight, and the
 * weight picks the matching font file.
 */
@Composable
fun perchTypography(): Typography {
    val montserrat = FontFamily(
        Font(Res.font.montserrat_regular, FontWeight.Normal),
        Font(Res.font.montserrat_medium, FontWeight.Medium),
        Font(Res.font.montserrat_semibold, FontWeight.SemiBold),
        Font(Res.font.montserrat_bold, FontWeight.Bold),
    )
    val base = Typography()
    return Typography(
        displayLarge = base.displayLarge.copy(fontFamily = montserrat),
        displayMedium = base.displayMedium.copy(fontFamily = montserrat),
        displaySmall = base.displaySmall.copy(fontFamily = montserrat),
        headlineLarge = base.headlineLarge.copy(fontFamily = montserrat),
        headlineMedium = base.headlineMedium.copy(fontFamily = montserrat),
        headlineSmall = base.headlineSmall.copy(fontFamily = montserrat),
        titleLarge = base.titleLarge.copy(fontFamily = montserrat),
        titleMedium = base.titleMedium.copy(fontFamily = montserrat),
        titleSmall = base.titleSmall.copy(fontFamily = montserrat),
        bodyLarge = base.bodyLarge.copy(fontFamily = montserrat),
        bodyMedium = base.bodyMedium.copy(fontFamily = montserrat),
        bodySmall = base.bodySmall.copy(fontFamily = montserrat),
        labelLarge = base.labelLarge.copy(fontFamily = montserrat),
        labelMedium = base.labelMedium.copy(fontFamily = montserrat),
        labelSmall = base.labelSmall.copy(fontFamily = montserrat),
    )
}
