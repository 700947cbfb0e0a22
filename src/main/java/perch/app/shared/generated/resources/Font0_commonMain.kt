/*
 * Declares the bundled font files as lazily created FontResource properties on Res.font and
 * registers each one by name for the allFontResources map. Each delegate builds its FontResource
 * only on first access, from an id "font:<name>" and a single .ttf path joined onto the shared
 * prefix. The collector at the end touches every property, so calling it creates all five
 * resources.
 */
@file:OptIn(InternalResourceApi::class)

package perch.app.shared.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/perch.app.shared.generated.resources/"

/**
 * Once MD is joined on, the path reads
 * composeResources/perch.app.shared.generated.resources/font/montserrat_bold.ttf.
 */
private val montserrat_boldDelegate = lazy { FontResource("font:montserrat_bold", setOf(
    ResourceItem(setOf(), "${MD}font/montserrat_bold.ttf", -1, -1),
)) }

public val Res.font.montserrat_bold: FontResource by montserrat_boldDelegate

private val montserrat_mediumDelegate = lazy { FontResource("font:montserrat_medium", setOf(
    ResourceItem(setOf(), "${MD}font/montserrat_medium.ttf", -1, -1),
)) }

public val Res.font.montserrat_medium: FontResource by montserrat_mediumDelegate

private val montserrat_regularDelegate = lazy { FontResource("font:montserrat_regular", setOf(
    ResourceItem(setOf(), "${MD}font/montserrat_regular.ttf", -1, -1),
)) }

public val Res.font.montserrat_regular: FontResource by montserrat_regularDelegate

private val montserrat_semiboldDelegate = lazy { FontResource("font:montserrat_semibold", setOf(
    ResourceItem(setOf(), "${MD}font/montserrat_semibold.ttf", -1, -1),
)) }

public val Res.font.montserrat_semibold: FontResource by montserrat_semiboldDelegate

private val noto_emoji_subsetDelegate = lazy { FontResource("font:noto_emoji_subset", setOf(
    ResourceItem(setOf(), "${MD}font/noto_emoji_subset.ttf", -1, -1),
)) }

public val Res.font.noto_emoji_subset: FontResource by noto_emoji_subsetDelegate

/**
 * Keys are the bare names, without the "font:" prefix of the resource id.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("montserrat_bold", Res.font.montserrat_bold)
  map.put("montserrat_medium", Res.font.montserrat_medium)
  map.put("montserrat_regular", Res.font.montserrat_regular)
  map.put("montserrat_semibold", Res.font.montserrat_semibold)
  map.put("noto_emoji_subset", Res.font.noto_emoji_subset)
}
