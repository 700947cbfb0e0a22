/*
 * Declares one string resource handle per key for a set of survey and tab labels, each pointing at
 * a byte range inside a single strings file under composeResources. A caller reads
 * `Res.string.<key>`, whose getter returns a private `lazy` value. On first access that value
 * builds a `StringResource` carrying the id `string:<key>`, the plain key, and one `ResourceItem`
 * holding the path, offset and size. `_collectCommonMainString1Resources` then lists every handle
 * in a caller-supplied map, keyed by the same plain key.
 */
package perch.app.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Shared directory prefix for every `ResourceItem` path below. Changing it moves all twenty-three
 * lookups at once, so it must match where the resource files are packaged.
 */
private const val MD: String = "composeResources/perch.app.shared.generated.resources/"

/**
 * The `StringResource` and `ResourceItem` constructors are marked `InternalResourceApi`, so each
 * declaration opts in on its own.
 */
@OptIn(InternalResourceApi::class)
private val SurveyRequired: StringResource by lazy {
      // `by lazy` defers building the object until its first read and then returns the same
      // instance each time; Kotlin's default `lazy` is synchronized. The arguments are the
      // resource id, the lookup key, and the item set. The single item has an empty qualifier set,
      // so it is the only variant offered for any locale or configuration. Worked example: offset
      // 7911 with size 103 reads bytes 7911 through 8013 of the `.cvr` file.
      StringResource("string:survey_required", "survey_required", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7911, 103)
      ))
    }

/**
 * Public access goes through this extension getter rather than the private property, so callers
 * never touch the lazy delegate directly.
 */
public val Res.string.survey_required: StringResource
  get() = SurveyRequired

@OptIn(InternalResourceApi::class)
private val SurveyRetry: StringResource by lazy {
      // Starts at 8015, past the end of the `survey_required` range (7911 + 103 = 8014), so the
      // two ranges do not overlap.
      StringResource("string:survey_retry", "survey_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8015, 44)
      ))
    }

public val Res.string.survey_retry: StringResource
  get() = SurveyRetry

@OptIn(InternalResourceApi::class)
private val SurveyScheduledBody: StringResource by lazy {
      StringResource("string:survey_scheduled_body", "survey_scheduled_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8060, 125)
      ))
    }

public val Res.string.survey_scheduled_body: StringResource
  get() = SurveyScheduledBody

@OptIn(InternalResourceApi::class)
private val SurveyScheduledTitle: StringResource by lazy {
      StringResource("string:survey_scheduled_title", "survey_scheduled_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8186, 82)
      ))
    }

public val Res.string.survey_scheduled_title: StringResource
  get() = SurveyScheduledTitle

@OptIn(InternalResourceApi::class)
private val SurveySelectLimit: StringResource by lazy {
      StringResource("string:survey_select_limit", "survey_select_limit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8269, 99)
      ))
    }

public val Res.string.survey_select_limit: StringResource
  get() = SurveySelectLimit

@OptIn(InternalResourceApi::class)
private val SurveySending: StringResource by lazy {
      StringResource("string:survey_sending", "survey_sending", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8369, 50)
      ))
    }

public val Res.string.survey_sending: StringResource
  get() = SurveySending

@OptIn(InternalResourceApi::class)
private val SurveyStart: StringResource by lazy {
      // Offsets follow the layout of the `.cvr` file, not the order of the declarations.
      // `survey_start` sits at 8663, just after `survey_starting` (8611 + 51 = 8662), while
      // `survey_start_error` comes earlier at 8420. When editing, each offset and size pair must
      // stay with its own key.
      StringResource("string:survey_start", "survey_start", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8663, 52)
      ))
    }

public val Res.string.survey_start: StringResource
  get() = SurveyStart

@OptIn(InternalResourceApi::class)
private val SurveyStartError: StringResource by lazy {
      StringResource("string:survey_start_error", "survey_start_error", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8420, 190)
      ))
    }

public val Res.string.survey_start_error: StringResource
  get() = SurveyStartError

@OptIn(InternalResourceApi::class)
private val SurveyStarting: StringResource by lazy {
      StringResource("string:survey_starting", "survey_starting", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8611, 51)
      ))
    }

public val Res.string.survey_starting: StringResource
  get() = SurveyStarting

@OptIn(InternalResourceApi::class)
private val SurveySubmit: StringResource by lazy {
      // The same layout rule applies here. `survey_submit` begins at 9763, right after
      // `survey_submit_feedback` ends (9512 + 250 = 9762), even though it is declared first.
      StringResource("string:survey_submit", "survey_submit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9763, 61)
      ))
    }

public val Res.string.survey_submit: StringResource
  get() = SurveySubmit

@OptIn(InternalResourceApi::class)
private val SurveySubmitErrorBusy: StringResource by lazy {
      StringResource("string:survey_submit_error_busy", "survey_submit_error_busy", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8716, 240)
      ))
    }

public val Res.string.survey_submit_error_busy: StringResource
  get() = SurveySubmitErrorBusy

@OptIn(InternalResourceApi::class)
private val SurveySubmitErrorNetwork: StringResource by lazy {
      StringResource("string:survey_submit_error_network", "survey_submit_error_network", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8957, 255)
      ))
    }

public val Res.string.survey_submit_error_network: StringResource
  get() = SurveySubmitErrorNetwork

@OptIn(InternalResourceApi::class)
private val SurveySubmitErrorServer: StringResource by lazy {
      // Holds the largest range in this group, 298 bytes. The size counts bytes of the file range
      // that is read, so a wrong value cuts off the entry or spills into the next one.
      StringResource("string:survey_submit_error_server", "survey_submit_error_server", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9213, 298)
      ))
    }

public val Res.string.survey_submit_error_server: StringResource
  get() = SurveySubmitErrorServer

@OptIn(InternalResourceApi::class)
private val SurveySubmitFeedback: StringResource by lazy {
      StringResource("string:survey_submit_feedback", "survey_submit_feedback", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9512, 250)
      ))
    }

public val Res.string.survey_submit_feedback: StringResource
  get() = SurveySubmitFeedback

@OptIn(InternalResourceApi::class)
private val SurveyTextPlaceholder: StringResource by lazy {
      StringResource("string:survey_text_placeholder", "survey_text_placeholder", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9825, 59)
      ))
    }

public val Res.string.survey_text_placeholder: StringResource
  get() = SurveyTextPlaceholder

@OptIn(InternalResourceApi::class)
private val SurveyTimeExpired: StringResource by lazy {
      StringResource("string:survey_time_expired", "survey_time_expired", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9885, 163)
      ))
    }

public val Res.string.survey_time_expired: StringResource
  get() = SurveyTimeExpired

@OptIn(InternalResourceApi::class)
private val SurveyTimeLimit: StringResource by lazy {
      StringResource("string:survey_time_limit", "survey_time_limit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10049, 85)
      ))
    }

public val Res.string.survey_time_limit: StringResource
  get() = SurveyTimeLimit

@OptIn(InternalResourceApi::class)
private val SurveyTimeRemaining: StringResource by lazy {
      StringResource("string:survey_time_remaining", "survey_time_remaining", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10135, 69)
      ))
    }

public val Res.string.survey_time_remaining: StringResource
  get() = SurveyTimeRemaining

@OptIn(InternalResourceApi::class)
private val SurveyUnavailableBody: StringResource by lazy {
      StringResource("string:survey_unavailable_body", "survey_unavailable_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10205, 143)
      ))
    }

public val Res.string.survey_unavailable_body: StringResource
  get() = SurveyUnavailableBody

@OptIn(InternalResourceApi::class)
private val SurveyUnavailableTitle: StringResource by lazy {
      StringResource("string:survey_unavailable_title", "survey_unavailable_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10349, 76)
      ))
    }

public val Res.string.survey_unavailable_title: StringResource
  get() = SurveyUnavailableTitle

@OptIn(InternalResourceApi::class)
private val TabBlogs: StringResource by lazy {
      // The `tab_` keys read from the same file and continue the sequence. `tab_blogs` covers
      // 10426 through 10458, then `tab_news` starts at 10460 and `tab_recognition` at 10497.
      StringResource("string:tab_blogs", "tab_blogs", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10426, 33)
      ))
    }

public val Res.string.tab_blogs: StringResource
  get() = TabBlogs

@OptIn(InternalResourceApi::class)
private val TabNews: StringResource by lazy {
      StringResource("string:tab_news", "tab_news", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10460, 36)
      ))
    }

public val Res.string.tab_news: StringResource
  get() = TabNews

@OptIn(InternalResourceApi::class)
private val TabRecognition: StringResource by lazy {
      StringResource("string:tab_recognition", "tab_recognition", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10497, 47)
      ))
    }

public val Res.string.tab_recognition: StringResource
  get() = TabRecognition

/**
 * Fills the caller's map with this group's key-to-resource pairs and returns nothing. Other
 * collectors can feed the same map, which lets a lookup by key string resolve any of these
 * handles.
 */
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  // Reading `Res.string.<key>` runs the getter, so this call forces every lazy value to be built.
  // `put` replaces any existing entry under the same key, so a duplicate key from another
  // collector would overwrite one of these, or be overwritten, depending on call order.
  map.put("survey_required", Res.string.survey_required)
  map.put("survey_retry", Res.string.survey_retry)
  map.put("survey_scheduled_body", Res.string.survey_scheduled_body)
  map.put("survey_scheduled_title", Res.string.survey_scheduled_title)
  map.put("survey_select_limit", Res.string.survey_select_limit)
  map.put("survey_sending", Res.string.survey_sending)
  map.put("survey_start", Res.string.survey_start)
  map.put("survey_start_error", Res.string.survey_start_error)
  map.put("survey_starting", Res.string.survey_starting)
  map.put("survey_submit", Res.string.survey_submit)
  map.put("survey_submit_error_busy", Res.string.survey_submit_error_busy)
  map.put("survey_submit_error_network", Res.string.survey_submit_error_network)
  map.put("survey_submit_error_server", Res.string.survey_submit_error_server)
  map.put("survey_submit_feedback", Res.string.survey_submit_feedback)
  map.put("survey_text_placeholder", Res.string.survey_text_placeholder)
  map.put("survey_time_expired", Res.string.survey_time_expired)
  map.put("survey_time_limit", Res.string.survey_time_limit)
  map.put("survey_time_remaining", Res.string.survey_time_remaining)
  map.put("survey_unavailable_body", Res.string.survey_unavailable_body)
  map.put("survey_unavailable_title", Res.string.survey_unavailable_title)
  // The map keys must stay identical to the second constructor argument of each resource; a
  // mismatch would register a handle under a key that differs from its own.
  map.put("tab_blogs", Res.string.tab_blogs)
  map.put("tab_news", Res.string.tab_news)
  // This is the last entry. Adding a new resource to this group needs a matching `put` here, or it
  // will not be reachable through the map.
  map.put("tab_recognition", Res.string.tab_recognition)
}
