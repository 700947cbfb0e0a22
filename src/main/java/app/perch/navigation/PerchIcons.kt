/*
 * Turns SVG-style path strings into 24dp Compose vector icons and exposes them as fixed properties
 * of one object. Each property calls perchIcon with a name and one or more path strings. The
 * circle helper only returns another path string, so round shapes can be mixed with straight ones
 * in the same call. Every icon is built when the object is first accessed, and each is filled
 * solid black.
 */
package app.perch.navigation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

/** Builds a 24dp icon from one or more path strings, each filled black. */
private fun perchIcon(
    name: String,
    vararg pathData: String
): ImageVector = ImageVector.Builder(
    name = name,
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = 24f,
    viewportHeight = 24f
).apply {
    // Each string becomes its own path, drawn in order. Every path uses the builder's default
    // non-zero fill, so shapes from separate strings add together where they overlap rather than
    // cutting holes.
    pathData.forEach { data ->
        addPath(
            pathData = addPathNodes(data),
            fill = SolidColor(Color.Black)
        )
    }
}.build()

/** Builds a circle subpath centred at ([cx], [cy]) with radius [r]. */
private fun circle(cx: Float, cy: Float, r: Float): String =
    "M${cx - r},$cy A$r,$r 0 1,0 ${cx + r},$cy A$r,$r 0 1,0 ${cx - r},$cy Z"

/** The app's icons: placeholder art, one simple solid shape each, so they are told apart. */
object PerchIcons {
    val home: ImageVector = perchIcon("home", "M12,3 L21,10 L21,21 L3,21 L3,10 Z")
    val chats: ImageVector = perchIcon("chats", "M3,4 H21 V16 H9 L4,21 V16 H3 Z")
    val progress: ImageVector = perchIcon("progress", "M3,21 L21,3 L21,21 Z")
    val services: ImageVector = perchIcon("services", "M12,2 L22,12 L12,22 L2,12 Z")
    /**
     * circle(12f, 7.5f, 4.5f) yields M7.5,7.5 and then two half-circle arcs, out to 16.5,7.5 and
     * back. A single arc whose start and end coincide would draw nothing, so the circle is split
     * in two.
     */
    val profile: ImageVector = perchIcon("profile", circle(12f, 7.5f, 4.5f), "M3,21 C3,14 21,14 21,21 Z")
    val back: ImageVector = perchIcon("back", "M15.5,4 L17.5,6 L11.5,12 L17.5,18 L15.5,20 L7.5,12 Z")
    val close: ImageVector = perchIcon(
        "close",
        "M6.4,5 L12,10.6 L17.6,5 L19,6.4 L13.4,12 L19,17.6 L17.6,19 L12,13.4 L6.4,19 L5,17.6 L10.6,12 L5,6.4 Z"
    )
    val check: ImageVector = perchIcon("check", "M9,16.2 L4.8,12 L3.4,13.4 L9,19 L21,7 L19.6,5.6 Z")
    val send: ImageVector = perchIcon("send", "M2,21 L23,12 L2,3 L2,10 L17,12 L2,14 Z")
    val bookmark: ImageVector = perchIcon("bookmark", "M6,3 H18 V21 L12,16 L6,21 Z")
    /**
     * The second subpath runs the opposite way round from the first, so under non-zero fill it
     * cuts a hole and leaves a 2-unit outline. commentOutline and badgeCard rely on the same
     * reversed winding.
     */
    val bookmarkBorder: ImageVector =
        perchIcon("bookmarkBorder", "M6,3 H18 V21 L12,16 L6,21 Z M8,5 V17 L12,13.5 L16,17 V5 Z")
    val chart: ImageVector = perchIcon("chart", "M4,12 H8 V21 H4 Z M10,5 H14 V21 H10 Z M16,9 H20 V21 H16 Z")
    val commentOutline: ImageVector =
        perchIcon("commentOutline", "M3,4 H21 V16 H9 L4,21 V16 H3 Z M5,6 V14 H19 V6 Z")
    /**
     * The two overlapping circles are separate paths, so their overlap stays filled.
     */
    val group: ImageVector = perchIcon("group", circle(8f, 10f, 5f), circle(16f, 14f, 5f))
    val school: ImageVector = perchIcon("school", "M12,4 L23,9 L12,14 L1,9 Z M5,12 L12,16 L19,12 V17 L12,21 L5,17 Z")
    val bell: ImageVector = perchIcon("bell", "M12,3 C7,3 6,8 6,12 L4,17 H20 L18,12 C18,8 17,3 12,3 Z M10,18 H14 L12,21 Z")
    val book: ImageVector = perchIcon("book", "M3,4 H11 V20 H3 Z M13,4 H21 V20 H13 Z")
    val briefcase: ImageVector =
        perchIcon("briefcase", "M3,8 H21 V20 H3 Z M9,4 H15 V8 H13 V6 H11 V8 H9 Z")
    val bulb: ImageVector =
        perchIcon("bulb", "M12,2 A7,7 0 0,1 16,14.7 V18 H8 V14.7 A7,7 0 0,1 12,2 Z M9,19 H15 V22 H9 Z")
    val calendar: ImageVector =
        perchIcon("calendar", "M3,5 H21 V21 H3 Z M7,2 H9 V5 H7 Z M15,2 H17 V5 H15 Z")
    val chevronRight: ImageVector = perchIcon("chevronRight", "M8.5,4 L6.5,6 L12.5,12 L6.5,18 L8.5,20 L16.5,12 Z")
    val document: ImageVector = perchIcon("document", "M5,2 H14 L19,7 V22 H5 Z")
    val headset: ImageVector =
        perchIcon("headset", "M4,13 A8,8 0 0,1 20,13 V19 H16 V13 H18 A6,6 0 0,0 6,13 H8 V19 H4 Z")
    val logout: ImageVector =
        perchIcon("logout", "M3,3 H12 V6 H6 V18 H12 V21 H3 Z M14,7 L19,12 L14,17 V14 H9 V10 H14 Z")
    val sparkle: ImageVector = perchIcon("sparkle", "M12,2 L14,10 L22,12 L14,14 L12,22 L10,14 L2,12 L10,10 Z")
    val star: ImageVector = perchIcon(
        "star",
        "M12,2 L14.9,8.6 L22,9.3 L16.6,14 L18.2,21 L12,17.3 L5.8,21 L7.4,14 L2,9.3 L9.1,8.6 Z"
    )
    val badgeCard: ImageVector = perchIcon("badgeCard", "M2,5 H22 V19 H2 Z M5,8 V16 H11 V8 Z")
}
