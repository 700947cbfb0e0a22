/*
 * Defines the survey data contract: a flow of a survey by id and the submission of answers.
 * Implementations must supply only those two. The attempt methods start, savePartial and
 * recordEvent have default bodies that throw or do nothing. The request-based submit calls the
 * plain submit and builds its response locally, filling gaps with fixed fallbacks. Also provides a
 * built-in four-question weekly pulse survey, and an extension that turns any survey into a
 * compact pulse card with answer chips, an identity label, the current occurrence and the
 * schedule.
 */
package app.perch.core.data

import app.perch.core.model.PulseSchedule
import app.perch.core.model.PulseSurvey
import app.perch.core.model.QuestionType
import app.perch.core.model.Survey
import app.perch.core.model.SurveyAnswer
import app.perch.core.model.SurveyAttemptResponse
import app.perch.core.model.SurveyEventRequest
import app.perch.core.model.SurveyIdentityMode
import app.perch.core.model.SurveyQuestion
import app.perch.core.model.SurveySubmissionResponse
import app.perch.core.model.SurveySubmitRequest
import app.perch.core.model.occurrenceAt
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow

interface SurveyRepository {
    /** Опрос по идентификатору, потоком. */
    fun survey(id: String): Flow<Survey?>

    /** Отправить ответы. */
    suspend fun submit(
        surveyId: String,
        answers: List<SurveyAnswer>,
        submissionId: String? = null,
        durationSeconds: Int? = null,
    )

    /**
     * The default throws UnsupportedOperationException, so a repository that does not override
     * this fails instead of returning an attempt.
     */
    suspend fun start(
        surveyId: String,
        attemptId: String,
        respondentKey: String? = null,
        deviceId: String? = null,
        identityMode: SurveyIdentityMode? = null,
        surveyVersion: Int? = null,
        occurrenceId: String? = null,
    ): SurveyAttemptResponse = throw UnsupportedOperationException("Survey attempts are not supported")

    /**
     * Also throws by default, which means partial saves need an override just like start.
     */
    suspend fun savePartial(
        surveyId: String,
        attemptId: String,
        answers: List<SurveyAnswer>,
        respondentKey: String? = null,
        deviceId: String? = null,
        identityMode: SurveyIdentityMode? = null,
        surveyVersion: Int? = null,
        durationSeconds: Int? = null,
        saveSequence: Long? = null,
        occurrenceId: String? = null,
    ): SurveyAttemptResponse = throw UnsupportedOperationException("Partial survey attempts are not supported")

    /**
     * The default returns Unit and does nothing, so events are silently dropped unless this is
     * overridden.
     */
    suspend fun recordEvent(surveyId: String, request: SurveyEventRequest) = Unit

    /**
     * Only answers, submissionId and durationSeconds reach the answers-only submit. The request's
     * attemptId, surveyVersion and occurrenceId only shape the returned response.
     */
    suspend fun submit(surveyId: String, request: SurveySubmitRequest): SurveySubmissionResponse {
        submit(
            surveyId = surveyId,
            answers = request.answers,
            submissionId = request.submissionId,
            durationSeconds = request.durationSeconds,
        )
        // attemptId falls back to submissionId and then to surveyId. For example, a request with
        // neither gives the attemptId "pulse-week" for that survey.
        return SurveySubmissionResponse(
            status = "submitted",
            attemptId = request.attemptId ?: request.submissionId ?: surveyId,
            surveyVersion = request.surveyVersion ?: 1,
            occurrenceId = request.occurrenceId ?: "single",
        )
    }
}

/** Встроенный опрос «Пульс недели». */
fun defaultPulseSurvey(): Survey = Survey(
    id = "pulse-week",
    title = "Пульс недели",
    description = "Три коротких вопроса о вашей неделе",
    estimatedMinutes = 15,
    questions = listOf(
        SurveyQuestion(
            id = "q-mood",
            type = QuestionType.SingleChoice,
            title = "Как прошла ваша неделя?",
            options = listOf("😞 Тяжело", "😐 Так себе", "🙂 Хорошо", "🤩 Отлично"),
        ),
        SurveyQuestion(
            id = "q-enps",
            type = QuestionType.Nps,
            title = "Насколько вероятно, что вы порекомендуете компанию как место работы?",
            scaleMin = 0,
            scaleMax = 10,
            minLabel = "Точно нет",
            maxLabel = "Обязательно",
            steps = 10,
        ),
        SurveyQuestion(
            id = "q-improve",
            type = QuestionType.MultipleChoice,
            title = "Что стоит улучшить в первую очередь?",
            options = listOf(
                "Оборудование и инструменты",
                "Графики и смены",
                "Обучение",
                "Коммуникация с руководством",
                "Столовая и бытовые условия",
            ),
            required = false,
            maxChoices = 2,
        ),
        SurveyQuestion(
            id = "q-free",
            type = QuestionType.Text,
            title = "Что ещё хотите рассказать?",
            description = "Ответ увидит только HR-команда",
            required = false,
        ),
    ),
    identityMode = SurveyIdentityMode.Anonymous,
)

/**
 * Краткая карточка опроса: первый вопрос, режим анонимности, награда и короткие варианты ответа.
 * Для вопросов без вариантов выбора показывается единая «→».
 */
fun Survey.toPulseSurvey(
    includeReward: Boolean = true,
    at: Instant = Clock.System.now(),
): PulseSurvey {
    val firstQuestion = questions.firstOrNull()
    // Choice questions show the text before the first space of each of the first four options. If
    // that text is blank, the first two characters are used instead.
    val topics = when (firstQuestion?.type) {
        // null covers a survey with no questions, so an empty list still gets a single arrow chip.
        null, QuestionType.Text, QuestionType.Matrix, QuestionType.Date, QuestionType.Contact -> listOf("→")
        // These are fixed labels, shown whatever the question's scaleMin and scaleMax are.
        QuestionType.Nps, QuestionType.Rating -> listOf("0", "5", "10")
        else -> firstQuestion.options.take(4).map { it.substringBefore(' ').ifBlank { it.take(2) } }
    }
    // The when has no else branch, so adding a SurveyIdentityMode entry makes this fail to compile
    // until the new entry gets a label.
    val modeLabel = when (effectiveIdentityMode) {
        SurveyIdentityMode.Anonymous -> "анонимно"
        SurveyIdentityMode.Confidential -> "конфиденциально"
        SurveyIdentityMode.Identified -> "с указанием автора"
    }
    // For example, 20 points in Anonymous mode with includeReward gives "анонимно · +20 баллов".
    // With zero points, only the label remains.
    val reward = buildString {
        append(modeLabel)
        if (includeReward && rewardPoints > 0) append(" · +$rewardPoints баллов")
    }
    // A null occurrence maps to "single", the same fallback that the request-based submit uses.
    val occurrence = occurrenceAt(at)
    // The question falls back to the survey title when there is no first question or its title is
    // blank.
    return PulseSurvey(
        id = id,
        question = firstQuestion?.title?.takeIf { it.isNotBlank() } ?: title,
        subtitle = reward,
        options = topics,
        occurrenceId = occurrence?.id ?: "single",
        schedule = PulseSchedule(
            startAt = settings.startAt,
            closeAt = settings.closeAt,
            recurrence = settings.recurrence,
            recurrenceTimeZone = settings.recurrenceTimeZone,
            recurrenceEndAt = settings.recurrenceEndAt,
        ),
    )
}
