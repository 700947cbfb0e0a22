/*
 * Declares the app's drawable resources as lazily created DrawableResource properties on
 * Res.drawable and lists them for the name lookup map. Each delegate pairs an id of the form
 * "drawable:<name>" with one ResourceItem path under the shared folder prefix.
 * _collectCommonMainDrawable0Resources reads each property, creating it if needed, and stores it
 * under the bare name.
 */
@file:OptIn(InternalResourceApi::class)

package perch.app.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/perch.app.shared.generated.resources/"

private val composeMultiplatformDelegate = lazy { DrawableResource("drawable:compose_multiplatform", setOf(
    ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
)) }

public val Res.drawable.compose_multiplatform: DrawableResource by composeMultiplatformDelegate

private val perch_logo_hDelegate = lazy { DrawableResource("drawable:perch_logo_h", setOf(
    ResourceItem(setOf(), "${MD}drawable/perch_logo_h.png", -1, -1),
)) }

public val Res.drawable.perch_logo_h: DrawableResource by perch_logo_hDelegate

private val perch_pepperDelegate = lazy { DrawableResource("drawable:perch_pepper", setOf(
    ResourceItem(setOf(), "${MD}drawable/perch_pepper.png", -1, -1),
)) }

public val Res.drawable.perch_pepper: DrawableResource by perch_pepperDelegate

/**
 * Keys drop the "drawable:" prefix, so "perch_pepper" finds the resource whose id is
 * "drawable:perch_pepper".
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("perch_logo_h", Res.drawable.perch_logo_h)
  map.put("perch_pepper", Res.drawable.perch_pepper)
}
