package app.perch.feature.learning

import app.perch.MockViewModelTest
import app.perch.core.data.LearningRepository
import app.perch.core.data.PointsRepository
import app.perch.core.model.CourseStatus
import app.perch.core.model.QuizResult
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

import org.koin.core.parameter.parametersOf

/** A course taken in the course player [appModule] builds, in mock mode. */
@OptIn(ExperimentalCoroutinesApi::class)
class LearningJobsTest : MockViewModelTest() {
    /**
     * The three lessons of the electrical-safety course lead to its quiz (the course then stands
     * at 75%); a question left unanswered is held back; one right answer of three fails and credits
     * nothing; the retry starts over, and three right answers pass, complete the course and credit
     * its 20 points in one transaction.
     */
    @Test
    fun lessonsThenAFailedQuizThenARetryThatPassesCreditsThePointsOnce() = runTest {
        val course = "course-electro"
        val player = koin.get<CoursePlayerViewModel> { parametersOf(course) }
        val learning = koin.get<LearningRepository>()
        val points = koin.get<PointsRepository>()
        suspend fun courseState() = learning.courses().first().single { it.id == course }
        subscribe(player.state)
        val balance = points.points().first().balance

        for (lesson in listOf("el-1", "el-2", "el-3")) {
            assertEquals(lesson, player.state.first { it.currentLesson?.id == lesson }.currentLesson?.id)
            player.nextLesson()
        }
        player.state.first { it.isQuizStage }
        assertEquals(CourseStatus.InProgress to 75, courseState().let { it.status to it.progressPercent })

        player.nextQuestion()
        assertEquals(0, player.state.first { it.validationError }.quizIndex)

        suspend fun answer(vararg options: Int) = options.forEachIndexed { index, option ->
            val question = player.state.first { it.quizIndex == index }.currentQuestion!!
            player.selectOption(question.id, option)
            player.nextQuestion()
        }
        answer(0, 0, 1)
        assertEquals(QuizResult(1, 3, passed = false), player.state.first { it.result != null }.result)
        assertEquals(balance, points.points().first().balance)

        player.retry()
        answer(1, 2, 1)
        assertEquals(QuizResult(3, 3, passed = true, rewardPoints = 20), player.state.first { it.result?.passed == true }.result)
        assertEquals(CourseStatus.Completed, courseState().status)
        val ledger = points.points().first()
        assertEquals(balance + 20, ledger.balance)
        assertEquals(1, ledger.transactions.count { it.title == "Курс «Повторный инструктаж: электробезопасность»" })
    }

    /** A second tap on the next lesson while the first one's save is under way skips no lesson. */
    @Test
    fun aDoubleTapOnTheNextLessonMovesOneLesson() = runTest {
        val learning = koin.get<LearningRepository>()
        val saved = CompletableDeferred<Unit>()
        val slowSave = object : LearningRepository by learning {
            override suspend fun completeLesson(courseId: String, lessonId: String) {
                saved.await()
                learning.completeLesson(courseId, lessonId)
            }
        }
        val player = CoursePlayerViewModel("course-electro", slowSave)
        subscribe(player.state)
        player.state.first { it.currentLesson?.id == "el-1" }
        player.nextLesson()
        player.nextLesson()
        saved.complete(Unit)
        assertEquals("el-2", player.state.value.currentLesson?.id)
    }
}
