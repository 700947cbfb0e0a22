/*
 * Declares lazily built string handles as extension properties on Res.string. Each handle points
 * at one byte slice of the shared strings.commonMain.cvr file found under the MD prefix. A handle
 * pairs an id (the key prefixed with "string:") with the bare key and exactly one ResourceItem,
 * whose empty qualifier set serves every environment. The collector function at the end reads each
 * property in turn and stores it under its bare key, so one call builds every handle at once.
 * Apart from the MD constant, no state is shared, and the properties can be read in any order.
 */
package perch.app.shared.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Common prefix for every path below. Each item appends values/strings.commonMain.cvr to it, so
 * all handles in this file read the same file and differ only in byte offset and size.
 */
private const val MD: String = "composeResources/perch.app.shared.generated.resources/"

/**
 * Reads bytes 10–56 (offset 10, size 47, end = 10 + 47 − 1). The next slice starts at 58, so byte
 * 57 belongs to no slice. That one-byte spacing repeats between neighbouring slices throughout the
 * file.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.ack_confirm: StringResource by lazy {
      // The arguments are the id (the key with a "string:" prefix), the bare key and the set of
      // candidate items. The lazy block runs only on the first read, and later reads return the
      // same instance. Kotlin's default lazy mode synchronizes that first run across threads.
      StringResource("string:ack_confirm", "ack_confirm", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 47),
      ))
    }

/**
 * Covers bytes 58–129 (58 + 72 − 1). If a string's length in the file changes, its size and every
 * later offset must change together. Otherwise neighbouring handles read shifted bytes.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.ack_required: StringResource by lazy {
      // An empty qualifier set makes this item match any qualifier combination. Because it is the
      // only item in the set, every lookup resolves to this same slice.
      StringResource("string:ack_required", "ack_required", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58, 72),
      ))
    }

/**
 * Slice 131–179 (size 49). It follows ack_required's end at 129 with the usual one-byte space.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_continue: StringResource by lazy {
      StringResource("string:auth_continue", "auth_continue", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 131, 49),
      ))
    }

/**
 * Slice 181–298 (size 118), the longest slice in the auth group. The size counts bytes of the
 * file, so it has to match the stored entry exactly.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_demo_hint: StringResource by lazy {
      StringResource("string:auth_demo_hint", "auth_demo_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 181, 118),
      ))
    }

/**
 * Slice 300–378 (size 79). The next slice, auth_login, starts at 380.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_invite_placeholder: StringResource by lazy {
      StringResource("string:auth_invite_placeholder", "auth_invite_placeholder", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 300, 79),
      ))
    }

/**
 * Slice 380–413 (size 34). It sits between auth_invite_placeholder and auth_otp_hint in both key
 * order and file order.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_login: StringResource by lazy {
      StringResource("string:auth_login", "auth_login", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 380, 34),
      ))
    }

/**
 * Slice 415–479 (size 65).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_otp_hint: StringResource by lazy {
      StringResource("string:auth_otp_hint", "auth_otp_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 415, 65),
      ))
    }

/**
 * Slice 481–582 (size 102). Shortening this entry in the file without lowering the size would pull
 * in bytes that belong to auth_subtitle at 584.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_otp_wrong: StringResource by lazy {
      StringResource("string:auth_otp_wrong", "auth_otp_wrong", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 481, 102),
      ))
    }

/**
 * Slice 584–664 (size 81), the last slice in the auth group. chat_message_placeholder starts at
 * 666.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.auth_subtitle: StringResource by lazy {
      StringResource("string:auth_subtitle", "auth_subtitle", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 584, 81),
      ))
    }

/**
 * Slice 666–725 (size 60).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.chat_message_placeholder: StringResource by lazy {
      StringResource("string:chat_message_placeholder", "chat_message_placeholder", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 666, 60),
      ))
    }

/**
 * Slice 727–755 (size 29), one of the smallest slices in the file.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.directory_all: StringResource by lazy {
      StringResource("string:directory_all", "directory_all", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 727, 29),
      ))
    }

/**
 * Slice 757–802 (size 46).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.directory_newcomer: StringResource by lazy {
      StringResource("string:directory_newcomer", "directory_newcomer", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 757, 46),
      ))
    }

/**
 * Slice 804–867 (size 64).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.directory_search: StringResource by lazy {
      StringResource("string:directory_search", "directory_search", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 804, 64),
      ))
    }

/**
 * Slice 869–911 (size 43). It closes the directory group, and home_book_room follows at 913.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.directory_title: StringResource by lazy {
      StringResource("string:directory_title", "directory_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 869, 43),
      ))
    }

/**
 * Slice 913–1002 (size 90).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.home_book_room: StringResource by lazy {
      StringResource("string:home_book_room", "home_book_room", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 913, 90),
      ))
    }

/**
 * Slice 1004–1048 (size 45). It is the first offset past four digits, which changes nothing in how
 * the item is read.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.home_calendar: StringResource by lazy {
      StringResource("string:home_calendar", "home_calendar", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1004, 45),
      ))
    }

/**
 * Slice 1050–1088 (size 39).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.home_feed_title: StringResource by lazy {
      StringResource("string:home_feed_title", "home_feed_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1050, 39),
      ))
    }

/**
 * Slice 1090–1145 (size 56).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.home_pulse_label: StringResource by lazy {
      StringResource("string:home_pulse_label", "home_pulse_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1090, 56),
      ))
    }

/**
 * Slice 1147–1201 (size 55). home_today starts at 1203.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.home_pulse_take: StringResource by lazy {
      StringResource("string:home_pulse_take", "home_pulse_take", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1147, 55),
      ))
    }

/**
 * Slice 1203–1240 (size 38), the last slice in the home group.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.home_today: StringResource by lazy {
      StringResource("string:home_today", "home_today", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1203, 38),
      ))
    }

/**
 * Slice 1242–1382 (size 141), the longest slice in the kudos group.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.kudos_budget_left: StringResource by lazy {
      StringResource("string:kudos_budget_left", "kudos_budget_left", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1242, 141),
      ))
    }

/**
 * Slice 1384–1453 (size 70).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.kudos_send: StringResource by lazy {
      StringResource("string:kudos_send", "kudos_send", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1384, 70),
      ))
    }

/**
 * Slice 1455–1560 (size 106).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.kudos_text_placeholder: StringResource by lazy {
      StringResource("string:kudos_text_placeholder", "kudos_text_placeholder", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1455, 106),
      ))
    }

/**
 * Slice 1562–1616 (size 55).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.kudos_title: StringResource by lazy {
      StringResource("string:kudos_title", "kudos_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1562, 55),
      ))
    }

/**
 * Slice 1618–1686 (size 69). learning_assigned_tab follows at 1688.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.kudos_value_label: StringResource by lazy {
      StringResource("string:kudos_value_label", "kudos_value_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1618, 69),
      ))
    }

/**
 * Slice 1688–1752 (size 65).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_assigned_tab: StringResource by lazy {
      StringResource("string:learning_assigned_tab", "learning_assigned_tab", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1688, 65),
      ))
    }

/**
 * Slice 1754–1801 (size 48).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_catalog_tab: StringResource by lazy {
      StringResource("string:learning_catalog_tab", "learning_catalog_tab", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1754, 48),
      ))
    }

/**
 * Slice 1803–1852 (size 50).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_completed: StringResource by lazy {
      StringResource("string:learning_completed", "learning_completed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1803, 50),
      ))
    }

/**
 * Slice 1854–1906 (size 53).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_continue: StringResource by lazy {
      StringResource("string:learning_continue", "learning_continue", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1854, 53),
      ))
    }

/**
 * Slice 1908–1965 (size 58).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_mandatory: StringResource by lazy {
      StringResource("string:learning_mandatory", "learning_mandatory", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1908, 58),
      ))
    }

/**
 * Slice 1967–2004 (size 38).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_start: StringResource by lazy {
      StringResource("string:learning_start", "learning_start", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1967, 38),
      ))
    }

/**
 * Slice 2006–2051 (size 46). The next slice in file order is nav_chats at 2053, not nav_back.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.learning_title: StringResource by lazy {
      StringResource("string:learning_title", "learning_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2006, 46),
      ))
    }

/**
 * Offset 10545 with size 32 gives bytes 10545–10576. This slice lies beyond every other slice in
 * this file, so its position in the file does not follow key order. Keeping it correct depends
 * only on these two numbers matching the file, not on its neighbours here.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.nav_back: StringResource by lazy {
      StringResource("string:nav_back", "nav_back", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10545, 32),
      ))
    }

/**
 * Slice 2053–2081 (size 29). It directly follows learning_title's end at 2051, which makes it the
 * first nav entry in file order.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.nav_chats: StringResource by lazy {
      StringResource("string:nav_chats", "nav_chats", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2053, 29),
      ))
    }

/**
 * Slice 2083–2118 (size 36).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.nav_home: StringResource by lazy {
      StringResource("string:nav_home", "nav_home", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2083, 36),
      ))
    }

/**
 * Slice 2120–2158 (size 39).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.nav_profile: StringResource by lazy {
      StringResource("string:nav_profile", "nav_profile", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2120, 39),
      ))
    }

/**
 * Slice 2160–2203 (size 44).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.nav_progress: StringResource by lazy {
      StringResource("string:nav_progress", "nav_progress", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2160, 44),
      ))
    }

/**
 * Slice 2205–2244 (size 40). pass_offline_hint follows at 2246.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.nav_services: StringResource by lazy {
      StringResource("string:nav_services", "nav_services", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2205, 40),
      ))
    }

/**
 * Slice 2246–2378 (size 133).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.pass_offline_hint: StringResource by lazy {
      StringResource("string:pass_offline_hint", "pass_offline_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2246, 133),
      ))
    }

/**
 * Slice 2380–2449 (size 70).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.pass_title: StringResource by lazy {
      StringResource("string:pass_title", "pass_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2380, 70),
      ))
    }

/**
 * Slice 2451–2503 (size 53).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.post_comments: StringResource by lazy {
      StringResource("string:post_comments", "post_comments", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2451, 53),
      ))
    }

/**
 * Slice 2505–2534 (size 30).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.post_title: StringResource by lazy {
      StringResource("string:post_title", "post_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2505, 30),
      ))
    }

/**
 * Slice 2536–2617 (size 82).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.post_write_comment: StringResource by lazy {
      StringResource("string:post_write_comment", "post_write_comment", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2536, 82),
      ))
    }

/**
 * Slice 2619–2684 (size 66).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_logout: StringResource by lazy {
      StringResource("string:profile_logout", "profile_logout", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2619, 66),
      ))
    }

/**
 * Slice 2686–2769 (size 84).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_my_posts: StringResource by lazy {
      StringResource("string:profile_my_posts", "profile_my_posts", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2686, 84),
      ))
    }

/**
 * Slice 2771–2842 (size 72).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_pass: StringResource by lazy {
      StringResource("string:profile_pass", "profile_pass", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2771, 72),
      ))
    }

/**
 * Slice 2844–2957 (size 114), the longest slice in the profile group.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_points_history: StringResource by lazy {
      StringResource("string:profile_points_history", "profile_points_history", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2844, 114),
      ))
    }

/**
 * Slice 2959–3003 (size 45). A separate handle progress_points_suffix reads its own bytes at 3451,
 * so editing one does not change the other.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_points_suffix: StringResource by lazy {
      StringResource("string:profile_points_suffix", "profile_points_suffix", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2959, 45),
      ))
    }

/**
 * Slice 3005–3076 (size 72).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_recognitions: StringResource by lazy {
      StringResource("string:profile_recognitions", "profile_recognitions", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3005, 72),
      ))
    }

/**
 * Slice 3078–3125 (size 48).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_settings: StringResource by lazy {
      StringResource("string:profile_settings", "profile_settings", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3078, 48),
      ))
    }

/**
 * Slice 3127–3195 (size 69). progress_achievements follows at 3197.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.profile_years: StringResource by lazy {
      StringResource("string:profile_years", "profile_years", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3127, 69),
      ))
    }

/**
 * Slice 3197–3241 (size 45).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_achievements: StringResource by lazy {
      StringResource("string:progress_achievements", "progress_achievements", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3197, 45),
      ))
    }

/**
 * Slice 3243–3300 (size 58). In the file it is followed by progress_invite_hint at 3302, not by
 * progress_invite.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_balance_label: StringResource by lazy {
      StringResource("string:progress_balance_label", "progress_balance_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3243, 58),
      ))
    }

/**
 * Slice 3379–3449 (size 71). It starts right after progress_invite_hint ends at 3377, so in the
 * file the hint comes before this entry even though the declaration order here is reversed.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_invite: StringResource by lazy {
      StringResource("string:progress_invite", "progress_invite", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3379, 71),
      ))
    }

/**
 * Slice 3302–3377 (size 76). Its end plus the one-byte space gives 3379, which is
 * progress_invite's offset.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_invite_hint: StringResource by lazy {
      StringResource("string:progress_invite_hint", "progress_invite_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3302, 76),
      ))
    }

/**
 * Slice 3451–3496 (size 46). It follows progress_invite's end at 3449.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_points_suffix: StringResource by lazy {
      StringResource("string:progress_points_suffix", "progress_points_suffix", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3451, 46),
      ))
    }

/**
 * Slice 3498–3572 (size 75).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_recent: StringResource by lazy {
      StringResource("string:progress_recent", "progress_recent", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3498, 75),
      ))
    }

/**
 * Slice 3574–3614 (size 41). The next slice in the file is progress_thanks_hint at 3616.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_shop: StringResource by lazy {
      StringResource("string:progress_shop", "progress_shop", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3574, 41),
      ))
    }

/**
 * Slice 3729–3807 (size 79). As with the invite pair, the hint's bytes come first in the file
 * (3616–3727), and this slice starts right after them.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_thanks: StringResource by lazy {
      StringResource("string:progress_thanks", "progress_thanks", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3729, 79),
      ))
    }

/**
 * Slice 3616–3727 (size 112). 3727 + 2 = 3729, which is progress_thanks' offset.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.progress_thanks_hint: StringResource by lazy {
      StringResource("string:progress_thanks_hint", "progress_thanks_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3616, 112),
      ))
    }

/**
 * Slice 3809–3842 (size 34). It follows progress_thanks' end at 3807.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_chat_badge: StringResource by lazy {
      StringResource("string:service_chat_badge", "service_chat_badge", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3809, 34),
      ))
    }

/**
 * Slice 3844–3894 (size 51).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_dashboard_badge: StringResource by lazy {
      StringResource("string:service_dashboard_badge", "service_dashboard_badge", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3844, 51),
      ))
    }

/**
 * Slice 3896–3967 (size 72).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_default_subtitle: StringResource by lazy {
      StringResource("string:service_default_subtitle", "service_default_subtitle", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3896, 72),
      ))
    }

/**
 * Slice 3969–4018 (size 50).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_external_badge: StringResource by lazy {
      StringResource("string:service_external_badge", "service_external_badge", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3969, 50),
      ))
    }

/**
 * Slice 4020–4080 (size 61).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_unavailable_badge: StringResource by lazy {
      StringResource("string:service_unavailable_badge", "service_unavailable_badge", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4020, 61),
      ))
    }

/**
 * Slice 4082–4349 (size 268), the second longest slice in this file after
 * survey_privacy_identified_body.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_unavailable_body: StringResource by lazy {
      StringResource("string:service_unavailable_body", "service_unavailable_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4082, 268),
      ))
    }

/**
 * Slice 4351–4443 (size 93).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_unavailable_title: StringResource by lazy {
      StringResource("string:service_unavailable_title", "service_unavailable_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4351, 93),
      ))
    }

/**
 * Slice 4445–4497 (size 53).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.service_web_badge: StringResource by lazy {
      StringResource("string:service_web_badge", "service_web_badge", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4445, 53),
      ))
    }

/**
 * Slice 4499–4578 (size 80).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.stub_coming_soon: StringResource by lazy {
      StringResource("string:stub_coming_soon", "stub_coming_soon", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4499, 80),
      ))
    }

/**
 * Slice 4580–4655 (size 76), the first slice in the survey group.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_anonymous: StringResource by lazy {
      StringResource("string:survey_anonymous", "survey_anonymous", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4580, 76),
      ))
    }

/**
 * Slice 4657–4762 (size 106).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_answer_too_long: StringResource by lazy {
      StringResource("string:survey_answer_too_long", "survey_answer_too_long", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4657, 106),
      ))
    }

/**
 * Slice 4764–4798 (size 35). nav_back is a separate handle with its own bytes at 10545, so the two
 * texts can differ.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_back: StringResource by lazy {
      StringResource("string:survey_back", "survey_back", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4764, 35),
      ))
    }

/**
 * Slice 4800–4897 (size 98).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_closed_body: StringResource by lazy {
      StringResource("string:survey_closed_body", "survey_closed_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4800, 98),
      ))
    }

/**
 * Slice 4899–4961 (size 63). The next slice in the file is survey_contact_consent_error at 4963.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_closed_title: StringResource by lazy {
      StringResource("string:survey_closed_title", "survey_closed_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4899, 63),
      ))
    }

/**
 * Slice 5108–5261 (size 154). It starts after survey_contact_consent_error's slice (4963–5106), so
 * the error text comes first in the file despite the key order.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_contact_consent: StringResource by lazy {
      StringResource("string:survey_contact_consent", "survey_contact_consent", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5108, 154),
      ))
    }

/**
 * Slice 4963–5106 (size 144). 5106 + 2 = 5108, which is survey_contact_consent's offset.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_contact_consent_error: StringResource by lazy {
      StringResource("string:survey_contact_consent_error", "survey_contact_consent_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4963, 144),
      ))
    }

/**
 * Slice 5263–5318 (size 56). It follows survey_contact_consent's end at 5261.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_contact_email: StringResource by lazy {
      StringResource("string:survey_contact_email", "survey_contact_email", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5263, 56),
      ))
    }

/**
 * Slice 5320–5419 (size 100).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_contact_error: StringResource by lazy {
      StringResource("string:survey_contact_error", "survey_contact_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5320, 100),
      ))
    }

/**
 * Slice 5421–5455 (size 35).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_contact_name: StringResource by lazy {
      StringResource("string:survey_contact_name", "survey_contact_name", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5421, 35),
      ))
    }

/**
 * Slice 5457–5504 (size 48).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_contact_phone: StringResource by lazy {
      StringResource("string:survey_contact_phone", "survey_contact_phone", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5457, 48),
      ))
    }

/**
 * Slice 5506–5638 (size 133).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_date_error: StringResource by lazy {
      StringResource("string:survey_date_error", "survey_date_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5506, 133),
      ))
    }

/**
 * Slice 5640–5694 (size 55).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_date_placeholder: StringResource by lazy {
      StringResource("string:survey_date_placeholder", "survey_date_placeholder", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5640, 55),
      ))
    }

/**
 * Slice 5696–5741 (size 46).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_done_button: StringResource by lazy {
      StringResource("string:survey_done_button", "survey_done_button", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5696, 46),
      ))
    }

/**
 * Slice 5743–5866 (size 124).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_done_text: StringResource by lazy {
      StringResource("string:survey_done_text", "survey_done_text", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5743, 124),
      ))
    }

/**
 * Slice 5868–5912 (size 45).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_done_title: StringResource by lazy {
      StringResource("string:survey_done_title", "survey_done_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5868, 45),
      ))
    }

/**
 * Slice 5914–6002 (size 89).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_draft_body: StringResource by lazy {
      StringResource("string:survey_draft_body", "survey_draft_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5914, 89),
      ))
    }

/**
 * Slice 6004–6093 (size 90).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_draft_title: StringResource by lazy {
      StringResource("string:survey_draft_title", "survey_draft_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6004, 90),
      ))
    }

/**
 * Slice 6095–6158 (size 64).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_estimated_minutes: StringResource by lazy {
      StringResource("string:survey_estimated_minutes", "survey_estimated_minutes", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6095, 64),
      ))
    }

/**
 * Slice 6160–6194 (size 35).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_next: StringResource by lazy {
      StringResource("string:survey_next", "survey_next", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6160, 35),
      ))
    }

/**
 * Slice 6196–6382 (size 187).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_one_response: StringResource by lazy {
      StringResource("string:survey_one_response", "survey_one_response", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6196, 187),
      ))
    }

/**
 * Slice 6384–6557 (size 174).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_paused_body: StringResource by lazy {
      StringResource("string:survey_paused_body", "survey_paused_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6384, 174),
      ))
    }

/**
 * Slice 6559–6653 (size 95).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_paused_title: StringResource by lazy {
      StringResource("string:survey_paused_title", "survey_paused_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6559, 95),
      ))
    }

/**
 * Slice 6655–6791 (size 137).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_anonymous_body: StringResource by lazy {
      StringResource("string:survey_privacy_anonymous_body", "survey_privacy_anonymous_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6655, 137),
      ))
    }

/**
 * Slice 6793–6870 (size 78).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_anonymous_title: StringResource by lazy {
      StringResource("string:survey_privacy_anonymous_title", "survey_privacy_anonymous_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6793, 78),
      ))
    }

/**
 * Slice 6872–7115 (size 244).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_confidential_body: StringResource by lazy {
      StringResource("string:survey_privacy_confidential_body", "survey_privacy_confidential_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6872, 244),
      ))
    }

/**
 * Slice 7117–7217 (size 101).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_confidential_title: StringResource by lazy {
      StringResource("string:survey_privacy_confidential_title", "survey_privacy_confidential_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7117, 101),
      ))
    }

/**
 * Slice 7219–7399 (size 181).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_device: StringResource by lazy {
      StringResource("string:survey_privacy_device", "survey_privacy_device", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7219, 181),
      ))
    }

/**
 * Slice 7401–7714 (size 314), the longest slice in this file.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_identified_body: StringResource by lazy {
      StringResource("string:survey_privacy_identified_body", "survey_privacy_identified_body", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7401, 314),
      ))
    }

/**
 * Slice 7716–7790 (size 75).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_privacy_identified_title: StringResource by lazy {
      StringResource("string:survey_privacy_identified_title", "survey_privacy_identified_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7716, 75),
      ))
    }

/**
 * Slice 7792–7850 (size 59).
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_progress: StringResource by lazy {
      StringResource("string:survey_progress", "survey_progress", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7792, 59),
      ))
    }

/**
 * Slice 7852–7909 (size 58). This is the highest end among the slices here, apart from nav_back's
 * slice at 10545–10576.
 */
@OptIn(ExperimentalResourceApi::class)
internal val Res.string.survey_questions_count: StringResource by lazy {
      StringResource("string:survey_questions_count", "survey_questions_count", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7852, 58),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // map.put replaces any earlier value under the same key and drops the returned previous value.
  // If a caller passes a map that already holds one of these keys, the handle from this file wins.
  // The keys are bare names, not the "string:"-prefixed ids.
  map.put("ack_confirm", Res.string.ack_confirm)
  map.put("ack_required", Res.string.ack_required)
  map.put("auth_continue", Res.string.auth_continue)
  map.put("auth_demo_hint", Res.string.auth_demo_hint)
  map.put("auth_invite_placeholder", Res.string.auth_invite_placeholder)
  map.put("auth_login", Res.string.auth_login)
  map.put("auth_otp_hint", Res.string.auth_otp_hint)
  map.put("auth_otp_wrong", Res.string.auth_otp_wrong)
  map.put("auth_subtitle", Res.string.auth_subtitle)
  map.put("chat_message_placeholder", Res.string.chat_message_placeholder)
  map.put("directory_all", Res.string.directory_all)
  map.put("directory_newcomer", Res.string.directory_newcomer)
  map.put("directory_search", Res.string.directory_search)
  map.put("directory_title", Res.string.directory_title)
  map.put("home_book_room", Res.string.home_book_room)
  map.put("home_calendar", Res.string.home_calendar)
  map.put("home_feed_title", Res.string.home_feed_title)
  map.put("home_pulse_label", Res.string.home_pulse_label)
  map.put("home_pulse_take", Res.string.home_pulse_take)
  map.put("home_today", Res.string.home_today)
  map.put("kudos_budget_left", Res.string.kudos_budget_left)
  map.put("kudos_send", Res.string.kudos_send)
  map.put("kudos_text_placeholder", Res.string.kudos_text_placeholder)
  map.put("kudos_title", Res.string.kudos_title)
  map.put("kudos_value_label", Res.string.kudos_value_label)
  map.put("learning_assigned_tab", Res.string.learning_assigned_tab)
  map.put("learning_catalog_tab", Res.string.learning_catalog_tab)
  map.put("learning_completed", Res.string.learning_completed)
  map.put("learning_continue", Res.string.learning_continue)
  map.put("learning_mandatory", Res.string.learning_mandatory)
  map.put("learning_start", Res.string.learning_start)
  map.put("learning_title", Res.string.learning_title)
  // nav_back is inserted in key order like the others, even though its bytes sit at 10545, far
  // past the rest. Insertion order follows key order, not file position.
  map.put("nav_back", Res.string.nav_back)
  map.put("nav_chats", Res.string.nav_chats)
  map.put("nav_home", Res.string.nav_home)
  map.put("nav_profile", Res.string.nav_profile)
  map.put("nav_progress", Res.string.nav_progress)
  map.put("nav_services", Res.string.nav_services)
  map.put("pass_offline_hint", Res.string.pass_offline_hint)
  map.put("pass_title", Res.string.pass_title)
  map.put("post_comments", Res.string.post_comments)
  map.put("post_title", Res.string.post_title)
  map.put("post_write_comment", Res.string.post_write_comment)
  map.put("profile_logout", Res.string.profile_logout)
  map.put("profile_my_posts", Res.string.profile_my_posts)
  map.put("profile_pass", Res.string.profile_pass)
  map.put("profile_points_history", Res.string.profile_points_history)
  map.put("profile_points_suffix", Res.string.profile_points_suffix)
  map.put("profile_recognitions", Res.string.profile_recognitions)
  map.put("profile_settings", Res.string.profile_settings)
  map.put("profile_years", Res.string.profile_years)
  map.put("progress_achievements", Res.string.progress_achievements)
  map.put("progress_balance_label", Res.string.progress_balance_label)
  // progress_invite goes in before progress_invite_hint although the hint's bytes come first in
  // the file. A map keyed by name does not depend on either order.
  map.put("progress_invite", Res.string.progress_invite)
  map.put("progress_invite_hint", Res.string.progress_invite_hint)
  map.put("progress_points_suffix", Res.string.progress_points_suffix)
  map.put("progress_recent", Res.string.progress_recent)
  map.put("progress_shop", Res.string.progress_shop)
  map.put("progress_thanks", Res.string.progress_thanks)
  map.put("progress_thanks_hint", Res.string.progress_thanks_hint)
  map.put("service_chat_badge", Res.string.service_chat_badge)
  map.put("service_dashboard_badge", Res.string.service_dashboard_badge)
  map.put("service_default_subtitle", Res.string.service_default_subtitle)
  map.put("service_external_badge", Res.string.service_external_badge)
  map.put("service_unavailable_badge", Res.string.service_unavailable_badge)
  map.put("service_unavailable_body", Res.string.service_unavailable_body)
  map.put("service_unavailable_title", Res.string.service_unavailable_title)
  map.put("service_web_badge", Res.string.service_web_badge)
  map.put("stub_coming_soon", Res.string.stub_coming_soon)
  map.put("survey_anonymous", Res.string.survey_anonymous)
  map.put("survey_answer_too_long", Res.string.survey_answer_too_long)
  map.put("survey_back", Res.string.survey_back)
  map.put("survey_closed_body", Res.string.survey_closed_body)
  map.put("survey_closed_title", Res.string.survey_closed_title)
  map.put("survey_contact_consent", Res.string.survey_contact_consent)
  // The consent error is added after the consent text here, while in the file its slice
  // (4963–5106) precedes the consent slice at 5108.
  map.put("survey_contact_consent_error", Res.string.survey_contact_consent_error)
  map.put("survey_contact_email", Res.string.survey_contact_email)
  map.put("survey_contact_error", Res.string.survey_contact_error)
  map.put("survey_contact_name", Res.string.survey_contact_name)
  map.put("survey_contact_phone", Res.string.survey_contact_phone)
  map.put("survey_date_error", Res.string.survey_date_error)
  map.put("survey_date_placeholder", Res.string.survey_date_placeholder)
  map.put("survey_done_button", Res.string.survey_done_button)
  map.put("survey_done_text", Res.string.survey_done_text)
  map.put("survey_done_title", Res.string.survey_done_title)
  map.put("survey_draft_body", Res.string.survey_draft_body)
  map.put("survey_draft_title", Res.string.survey_draft_title)
  map.put("survey_estimated_minutes", Res.string.survey_estimated_minutes)
  map.put("survey_next", Res.string.survey_next)
  map.put("survey_one_response", Res.string.survey_one_response)
  map.put("survey_paused_body", Res.string.survey_paused_body)
  map.put("survey_paused_title", Res.string.survey_paused_title)
  map.put("survey_privacy_anonymous_body", Res.string.survey_privacy_anonymous_body)
  map.put("survey_privacy_anonymous_title", Res.string.survey_privacy_anonymous_title)
  map.put("survey_privacy_confidential_body", Res.string.survey_privacy_confidential_body)
  map.put("survey_privacy_confidential_title", Res.string.survey_privacy_confidential_title)
  map.put("survey_privacy_device", Res.string.survey_privacy_device)
  map.put("survey_privacy_identified_body", Res.string.survey_privacy_identified_body)
  map.put("survey_privacy_identified_title", Res.string.survey_privacy_identified_title)
  map.put("survey_progress", Res.string.survey_progress)
  // Last insertion. Once it runs, the map holds an entry for each property in this file, in the
  // same order they are declared.
  map.put("survey_questions_count", Res.string.survey_questions_count)
}
