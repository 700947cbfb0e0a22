/*
 * Gathers every generated resource of each kind into a name-keyed map and exposes it on Res, so
 * code can look resources up by name at run time. Each map is built inside a lazy delegate on
 * first read: a fresh mutable map is handed to the per-kind collector functions, which fill it.
 * The result is then returned through a read-only Map type.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package perch.app.shared.generated.resources

internal typealias ResourceCollection<T> = MutableMap<String, T>

/**
 * Kotlin's lazy is synchronized by default, so the collector runs once even if several threads
 * read at the same moment.
 */
private val allDrawableResourcesDelegate = lazy<ResourceCollection<org.jetbrains.compose.resources.DrawableResource>> { mutableMapOf<String, org.jetbrains.compose.resources.DrawableResource>().apply { _collectCommonMainDrawable0Resources(this) } }
public val Res.allDrawableResources: Map<String, org.jetbrains.compose.resources.DrawableResource> by allDrawableResourcesDelegate

private val allStringResourcesDelegate = lazy<ResourceCollection<org.jetbrains.compose.resources.StringResource>> { mutableMapOf<String, org.jetbrains.compose.resources.StringResource>().apply { _collectCommonMainString0Resources(this); _collectCommonMainString1Resources(this) } }
public val Res.allStringResources: Map<String, org.jetbrains.compose.resources.StringResource> by allStringResourcesDelegate

/**
 * No collector is called here, so the string-array and plural maps are always empty.
 */
private val allStringArrayResourcesDelegate = lazy<ResourceCollection<org.jetbrains.compose.resources.StringArrayResource>> { mutableMapOf<String, org.jetbrains.compose.resources.StringArrayResource>() }
public val Res.allStringArrayResources: Map<String, org.jetbrains.compose.resources.StringArrayResource> by allStringArrayResourcesDelegate

private val allPluralStringResourcesDelegate = lazy<ResourceCollection<org.jetbrains.compose.resources.PluralStringResource>> { mutableMapOf<String, org.jetbrains.compose.resources.PluralStringResource>() }
public val Res.allPluralStringResources: Map<String, org.jetbrains.compose.resources.PluralStringResource> by allPluralStringResourcesDelegate

private val allFontResourcesDelegate = lazy<ResourceCollection<org.jetbrains.compose.resources.FontResource>> { mutableMapOf<String, org.jetbrains.compose.resources.FontResource>().apply { _collectCommonMainFont0Resources(this) } }
public val Res.allFontResources: Map<String, org.jetbrains.compose.resources.FontResource> by allFontResourcesDelegate
