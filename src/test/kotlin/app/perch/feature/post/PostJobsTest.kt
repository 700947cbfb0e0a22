package app.perch.feature.post

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.App
import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.countText
import app.perch.isIconOnlySurface

import kotlin.test.Test
import kotlin.test.assertEquals

/** The post job in mock mode, from the Home feed through the post screen. */
@OptIn(ExperimentalTestApi::class)
class PostJobsTest : MockAppTest() {
    /**
     * The ack-required safety post opens from the feed with its comment; an empty comment is not
     * sent, a typed one is added and counted; a like is given and taken back; the acknowledgement
     * takes the banner away. (A tall window shows the first feed post: a scroll action composes
     * on the UI thread, where a string resource still loading blocks the test.)
     */
    @Test
    fun postOpensTakesACommentLikeUnlikeAndAcknowledgement() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        val title = "Обновлён регламент по охране труда"
        setContent { App() }
        clickText(title)
        awaitText("Раздел про подрядчиков стал заметно понятнее.")

        onNode(isIconOnlySurface).performClick()
        waitForIdle()
        onNodeWithText("2").assertExists()
        onNode(hasSetTextAction()).performTextInput("Изучил, всё понятно")
        onNode(isIconOnlySurface).performClick()
        awaitText("Изучил, всё понятно")
        onNodeWithText("3").assertExists()

        clickText("18", substring = false)
        clickText("19", substring = false)
        awaitText("18", substring = false)
        assertEquals(0, countText("19"))

        clickText("Ознакомлен")
        waitUntil(timeoutMillis = 5_000) { countText("Нужно ознакомиться") == 0 }
        awaitText(title)
    }
}
