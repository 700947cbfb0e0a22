package app.perch.feature.survey

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runDesktopComposeUiTest

import app.perch.MockAppTest
import app.perch.awaitText
import app.perch.clickText
import app.perch.core.data.AnalyticsRepository
import app.perch.core.data.HomeRepository
import app.perch.core.data.ManagedSurveyRepository
import app.perch.core.data.SurveyRepository
import app.perch.designsystem.PerchTheme
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The weekly pulse taken on its screen, in mock mode, with the services [appModule] binds. */
@OptIn(ExperimentalTestApi::class)
class SurveyScreenJobsTest : MockAppTest() {
    /**
     * "Далее" on the empty required first question shows its message and stays; once answered the
     * pulse runs through the eNPS, the optional questions left empty, to the thank-you card. The
     * answers are stored as one completed attempt, the pulse card leaves Home and the dashboard
     * holds it, hidden as one of fewer than five anonymous responses.
     */
    @Test
    fun weeklyPulseRefusesAnEmptyRequiredAnswerThenRunsToTheEnd() = runDesktopComposeUiTest(width = 1024, height = 2000) {
        val dashboard = koin.get<AnalyticsRepository>().surveyAnalytics("pulse-week")
        assertEquals(false, runBlocking { dashboard.first() }?.privacySuppressed)
        setContent { PerchTheme { SurveyScreen(surveyId = "pulse-week", preselectedOption = -1, onBack = {}) } }
        clickText("Начать", substring = false)
        awaitText("Как прошла ваша неделя?")

        clickText("Далее")
        awaitText("Это обязательный вопрос")
        awaitText("Как прошла ваша неделя?")

        clickText("🙂 Хорошо")
        clickText("Далее")
        awaitText("Насколько вероятно, что вы порекомендуете")
        clickText("9", substring = false)
        clickText("Далее")
        awaitText("Что стоит улучшить в первую очередь?")
        clickText("Далее")
        awaitText("Что ещё хотите рассказать?")
        clickText("Отправить")
        awaitText("Спасибо за ответ!")

        val surveys = koin.get<SurveyRepository>() as ManagedSurveyRepository
        val attempt = runBlocking { surveys.attempts("pulse-week").first() }.single()
        assertEquals(
            listOf("q-mood" to listOf("🙂 Хорошо"), "q-enps" to listOf("9")),
            attempt.answers.map { it.questionId to it.values },
        )
        assertNull(runBlocking { koin.get<HomeRepository>().home().first() }.pulse)
        // The dashboard now holds a response, one too few to show for an anonymous survey.
        assertEquals(true, runBlocking { dashboard.first() }?.privacySuppressed)
    }
}
