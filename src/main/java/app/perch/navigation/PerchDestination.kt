/*
 * Defines a fixed set of five destinations, each pairing a route string with a label string
 * resource and an icon from PerchIcons.
 */
package app.perch.navigation

import androidx.compose.ui.graphics.vector.ImageVector

import org.jetbrains.compose.resources.StringResource

import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_chats
import perch.app.shared.generated.resources.nav_home
import perch.app.shared.generated.resources.nav_profile
import perch.app.shared.generated.resources.nav_progress
import perch.app.shared.generated.resources.nav_services

/** The app's top-level navigation destinations, each with its route, label and icon. */
internal enum class PerchDestination(
    val route: String,
    val labelRes: StringResource,
    val icon: ImageVector,
) {
    /**
     * Declaration order sets each entry's ordinal and its place in entries, so reordering these
     * lines changes both.
     */
    Home("home", Res.string.nav_home, PerchIcons.home),
    Chats("chats", Res.string.nav_chats, PerchIcons.chats),
    Progress("progress", Res.string.nav_progress, PerchIcons.progress),
    Services("services", Res.string.nav_services, PerchIcons.services),
    /**
     * Every route here is distinct, so a route string matches one entry.
     */
    Profile("profile", Res.string.nav_profile, PerchIcons.profile),
}
