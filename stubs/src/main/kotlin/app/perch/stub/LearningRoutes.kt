// Stand-in for the app's backend, for local runs and tests: courses, lessons, quizzes and the assistant.
package app.perch.stub

import app.perch.core.model.AssistantAction
import app.perch.core.model.AssistantAskRequest
import app.perch.core.model.AssistantReply
import app.perch.core.model.Course
import app.perch.core.model.CourseStatus
import app.perch.core.model.QuizResult
import app.perch.core.model.QuizSubmission
import app.perch.core.model.StatusResponse
import io.ktor.server.response.respond
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import io.ktor.server.routing.post

internal fun Route.learningRoutes(store: StubStore) {
    get("/courses") { call.respond(store.locked { courses.values.toList() }) }

    get("/courses/{id}/content") {
        val id = call.param("id")
        call.respond(store.locked { contents[id] ?: notFound("course_not_found") })
    }

    // Idempotent: "completed" the first time, "duplicate" after. Progress counts the quiz as one
    // more step, so lessons alone never finish a course.
    post("/courses/{cid}/lessons/{lid}/complete") {
        val courseId = call.param("cid")
        val lessonId = call.param("lid")
        val status = store.locked {
            val course = course(courseId)
            val content = contents[courseId] ?: notFound("course_not_found")
            val lesson = content.lessons.firstOrNull { it.id == lessonId } ?: notFound("lesson_not_found")
            if (lesson.completed) return@locked "duplicate"
            val lessons = content.lessons.map { if (it.id == lessonId) it.copy(completed = true) else it }
            contents[courseId] = content.copy(lessons = lessons)
            if (course.status != CourseStatus.Completed) {
                val percent = lessons.count { it.completed } * 100 / (lessons.size + 1)
                courses[courseId] = course.copy(status = CourseStatus.InProgress, progressPercent = maxOf(course.progressPercent, percent))
            }
            "completed"
        }
        call.respond(StatusResponse(status))
    }

    // One step: Assigned → InProgress (50%), InProgress → Completed (100%, reward once).
    post("/courses/{id}/advance") {
        val id = call.param("id")
        val status = store.locked {
            val course = course(id)
            when (course.status) {
                CourseStatus.Assigned -> "in_progress".also {
                    courses[id] = course.copy(status = CourseStatus.InProgress, progressPercent = maxOf(50, course.progressPercent))
                }
                CourseStatus.InProgress -> "completed".also { complete(course) }
                CourseStatus.Completed -> "duplicate"
            }
        }
        call.respond(StatusResponse(status))
    }

    // Counts answers equal to correctIndex; a pass completes the course and pays its reward once.
    post("/courses/{id}/quiz") {
        val id = call.param("id")
        val answers = call.body<QuizSubmission>().answers
        call.respond(
            store.locked {
                val course = course(id)
                val content = contents[id] ?: notFound("course_not_found")
                val correct = content.quiz.count { answers[it.id] == it.correctIndex }
                val passed = correct >= content.passThreshold
                val reward = if (passed && complete(course)) course.rewardPoints else 0
                QuizResult(correct = correct, total = content.quiz.size, passed = passed, rewardPoints = reward)
            },
        )
    }

    post("/assistant/ask") {
        val question = call.body<AssistantAskRequest>().question
        call.respond(store.locked { answer(question) })
    }
}

private fun StubStore.course(id: String): Course = courses[id] ?: notFound("course_not_found")

/** Marks [course] completed; returns whether its reward was booked now (false if paid before). */
private fun StubStore.complete(course: Course): Boolean {
    courses[course.id] = course.copy(status = CourseStatus.Completed, progressPercent = 100)
    return course.rewardPoints > 0 && bookOnce("course-reward-${course.id}", "Курс «${course.title}»", course.rewardPoints)
}

/** A keyword-based answer from the stub's own data; the first matching topic wins. */
private fun StubStore.answer(question: String): AssistantReply {
    val q = question.trim().lowercase()
    fun has(vararg words: String) = words.any { it in q }
    if (q.isEmpty()) {
        return AssistantReply(
            "Здравствуйте! Спросите про баллы, курсы, опросы, новости или коллег.",
            listOf(AssistantAction("Обучение", "learning"), AssistantAction("Магазин", "shop")),
        )
    }
    // A colleague named in any case form: "Ирину" finds Ирина by the stem "ирин".
    val colleague = directory.firstOrNull { c ->
        c.name.lowercase().split(' ').any { word -> word.length >= 4 && (if (word.length >= 5) word.dropLast(1) else word) in q }
    }
    val open = courses.values.filter { it.status != CourseStatus.Completed }
    return when {
        has("балл", "баланс", "магазин", "потрат", "купить") -> AssistantReply(
            "На вашем счету ${balance()} баллов. Потратить их можно в магазине, заработать — на курсах и в опросах.",
            listOf(AssistantAction("В магазин", "shop", primary = true), AssistantAction("Курсы", "learning")),
            fromQuestion = true,
        )
        has("курс", "обучен", "тест", "дедлайн") -> if (open.isEmpty()) {
            AssistantReply("Все назначенные курсы пройдены. Отличная работа!",
                listOf(AssistantAction("Обучение", "learning", primary = true)), fromQuestion = true)
        } else {
            AssistantReply(
                "Не завершено курсов: ${open.size}. Начните с «${open.first().title}»" +
                    (open.first().dueLabel?.let { " — срок $it." } ?: "."),
                listOf(AssistantAction(open.first().title, "course/${open.first().id}", primary = true),
                    AssistantAction("Все курсы", "learning")),
                fromQuestion = true,
            )
        }
        has("опрос", "пульс", "enps") -> AssistantReply(
            "Пульс недели занимает меньше минуты, за ответ — баллы.",
            listOf(AssistantAction("Пройти опрос", "survey/${StubSeed.PulseSurveyId}", primary = true),
                AssistantAction("Результаты", "survey-dashboard/${StubSeed.PulseSurveyId}")),
            fromQuestion = true,
        )
        colleague != null -> AssistantReply(
            "${colleague.name} — ${colleague.position.lowercase()}, ${colleague.unit}.",
            listOf(AssistantAction("Справочник", "directory", primary = true)),
            fromQuestion = true,
        )
        has("коллег", "контакт", "телефон", "справочник") -> AssistantReply(
            "Контакты коллег — в справочнике, там же поиск по подразделениям.",
            listOf(AssistantAction("Справочник", "directory", primary = true)),
            fromQuestion = true,
        )
        has("новост", "что нового", "пропустил") -> posts.values.first().let { latest ->
            AssistantReply(
                "Главное: «${latest.title}»." + if (latest.requiresAck && !latest.ackedByMe) " Нужно подтвердить ознакомление." else "",
                listOf(AssistantAction("Открыть", "post/${latest.id}", primary = true)),
                fromQuestion = true,
            )
        }
        has("отпуск", "справк", "больничн") -> AssistantReply(
            "Заявление на отпуск и справки оформляются в HR-сервисах.",
            listOf(AssistantAction("HR-сервисы", "hr", primary = true)),
            fromQuestion = true,
        )
        else -> AssistantReply(
            "Пока не знаю ответа на «${question.trim()}». Попробуйте спросить про баллы, курсы, опросы или коллег — " +
                "или напишите на горячую линию.",
            listOf(AssistantAction("Горячая линия", "chat/c-hotline")),
            fromQuestion = true,
        )
    }
}
