package app.perch

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo

/** Waits (up to five seconds) until some node shows [text]. */
@OptIn(ExperimentalTestApi::class)
internal fun ComposeUiTest.awaitText(text: String, substring: Boolean = true) =
    waitUntil(timeoutMillis = 5_000) {
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

/** Waits for the clickable node showing [text] and clicks it; [scroll] first scrolls it into view. */
@OptIn(ExperimentalTestApi::class)
internal fun ComposeUiTest.clickText(text: String, substring: Boolean = true, scroll: Boolean = false) {
    waitUntil(timeoutMillis = 5_000) {
        onAllNodes(hasText(text, substring = substring) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
    }
    val node = onNode(hasText(text, substring = substring) and hasClickAction())
    if (scroll) node.performScrollTo()
    node.performClick()
}

/** How many nodes show [text] right now. */
@OptIn(ExperimentalTestApi::class)
internal fun ComposeUiTest.countText(text: String): Int =
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size

/**
 * A composer's send button: the only clickable of a screen with neither text, description nor
 * role (icon buttons carry the button role, cards and chips their text), text fields excluded.
 */
internal val isIconOnlySurface: SemanticsMatcher =
    hasClickAction() and !hasSetTextAction() and SemanticsMatcher("no text, description or role") {
        SemanticsProperties.Text !in it.config &&
            SemanticsProperties.ContentDescription !in it.config &&
            SemanticsProperties.Role !in it.config
    }
