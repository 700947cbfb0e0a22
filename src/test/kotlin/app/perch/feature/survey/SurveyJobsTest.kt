package app.perch.feature.survey

import app.perch.MockViewModelTest
import app.perch.core.data.ManagedSurveyRepository
import app.perch.core.data.SurveyReplaceResult
import app.perch.core.data.SurveyRepository
import app.perch.core.model.SurveyLogicAction
import app.perch.core.model.SurveyLogicOperator
import app.perch.core.model.SurveyLogicRule
import app.perch.core.model.SurveySubmitRequest
import app.perch.di.appModule

import java.io.IOException

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

import org.koin.core.parameter.parametersOf

/** The weekly pulse's branching, through the survey view model [appModule] builds, in mock mode. */
@OptIn(ExperimentalCoroutinesApi::class)
class SurveyJobsTest : MockViewModelTest() {
    /**
     * The pulse given two rules: a hard week jumps to the free answer, past the required eNPS; a
     * great week ends the pulse. Answered "hard", "Далее" skips to the free answer; back and
     * answered "great", the first question is the last and "Далее" submits, and only the answers
     * on the path taken (not the free text typed on the skipped-to question) are stored.
     */
    @Test
    fun answersThatBranchSkipTheRequiredEnpsOrEndThePulse() = runTest {
        val surveys = koin.get<SurveyRepository>() as ManagedSurveyRepository
        val pulse = surveys.survey("pulse-week").first()!!
        val rules = listOf(
            SurveyLogicRule(
                questionId = "q-mood", operator = SurveyLogicOperator.Equals, value = "😞 Тяжело",
                action = SurveyLogicAction.Jump, targetQuestionId = "q-free",
            ),
            SurveyLogicRule(
                questionId = "q-mood", operator = SurveyLogicOperator.Equals, value = "🤩 Отлично",
                action = SurveyLogicAction.End,
            ),
        )
        assertIs<SurveyReplaceResult.Updated>(surveys.replaceSurvey(pulse.id, pulse.version, pulse.copy(logicRules = rules)))
        val survey = koin.get<SurveyViewModel> { parametersOf("pulse-week", -1) }
        subscribe(survey.state)
        survey.state.first { it.survey?.logicRules == rules }
        survey.start()
        survey.state.first { it.phase == SurveyPhase.Questions }

        survey.toggleOption("q-mood", 0, multiple = false, maxChoices = null)
        survey.next()
        val skipped = survey.state.first { it.currentQuestionId != "q-mood" }
        assertEquals("q-free", skipped.currentQuestionId)
        assertEquals(listOf("q-mood", "q-free"), skipped.visibleQuestions.map { it.id })

        survey.setText("q-free", "Сломался станок")
        survey.back()
        survey.toggleOption("q-mood", 3, multiple = false, maxChoices = null)
        assertTrue(survey.state.first { it.currentQuestionId == "q-mood" && it.answerFor("q-mood").selected == setOf(3) }.isLast)
        survey.next()
        survey.state.first { it.phase == SurveyPhase.Done }

        val attempt = surveys.attempts("pulse-week").first().single()
        assertEquals(listOf("q-mood" to listOf("🤩 Отлично")), attempt.answers.map { it.questionId to it.values })
    }

    /** A submit that fails, then an answer changed before the retry: the changed answer is stored. */
    @Test
    fun anAnswerEditedAfterAFailedSubmitIsTheOneSent() = runTest {
        val surveys = koin.get<SurveyRepository>() as ManagedSurveyRepository
        var offline = true
        val failingOnce = object : SurveyRepository by surveys {
            override suspend fun submit(surveyId: String, request: SurveySubmitRequest) =
                if (offline) { offline = false; throw IOException("offline") } else surveys.submit(surveyId, request)
        }
        val survey = SurveyViewModel("pulse-week", -1, failingOnce)
        subscribe(survey.state)
        survey.state.first { it.survey != null }
        survey.start()
        survey.state.first { it.phase == SurveyPhase.Questions }
        survey.toggleOption("q-mood", 0, multiple = false, maxChoices = null)
        survey.setRating("q-enps", 8)
        survey.submitAll()
        survey.state.first { it.submissionFailed }

        survey.toggleOption("q-mood", 3, multiple = false, maxChoices = null)
        survey.submitAll()
        survey.state.first { it.phase == SurveyPhase.Done }
        assertEquals(listOf("🤩 Отлично"), surveys.attempts("pulse-week").first().single().answers.first { it.questionId == "q-mood" }.values)
    }
}
