/*
 * Keeps two persisted states side by side: a list of courses with status and progress, and a map
 * from course id to lessons and quiz. Both are exposed as flows. advance walks a course through
 * Assigned, InProgress and Completed; completeLesson marks a lesson in the map and then recomputes
 * the course's progress from the lesson counts; submitQuiz grades answers against the stored quiz
 * and can complete the course directly. Only advance and submitQuiz ever set Completed, and each
 * credits reward points only on a call that makes that transition. Reads go through value
 * snapshots taken outside update, so a check and the write that follows are separate steps.
 */
package app.perch.core.data

import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.CourseLesson
import app.perch.core.model.CourseStatus
import app.perch.core.model.QuizQuestion
import app.perch.core.model.QuizResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Learning courses and their content, seeded with demo data and persisted
 * through [StateStore]. Completing a course accrues its reward points via
 * [PointsRepository].
 */
class MockLearningRepository(
    private val pointsRepository: PointsRepository,
    store: StateStore? = null,
) : LearningRepository {

    /**
     * The course list is stored under its own key with a list serializer. The trailing lambda
     * builds the demo list that is handed to PersistedFlow; when it is used is decided there.
     * Course ids in this list are what every other method matches against.
     */
    private val courses = PersistedFlow(store, "learning.courses",
        ListSerializer(Course.serializer())) { seedCourses() }
    /**
     * Lesson and quiz state lives in a separate map keyed by course id, so marking a lesson never
     * rewrites the course list. refreshProgress copies the derived percentage across.
     */
    private val contents = PersistedFlow(store, "learning.contents",
        MapSerializer(String.serializer(), CourseContent.serializer())) { seedContents() }

    /**
     * Hands out the persisted flow as is, so collectors see each write made by advance, submitQuiz
     * and refreshProgress.
     */
    override fun courses(): Flow<List<Course>> = courses.flow

    /**
     * Maps the whole content map down to one entry, giving null for an id with no content. Because
     * of this, a collector is re-evaluated whenever the map flow emits, even when another course
     * changed.
     */
    override fun content(courseId: String): Flow<CourseContent?> =
        contents.flow.map { it[courseId] }

    /**
     * Moves one course a single step per call. A second call on the same InProgress course is what
     * finishes it, and points are credited only on that finishing call.
     */
    override suspend fun advance(courseId: String) {
        // This is set inside the update lambda only when this call turns InProgress into
        // Completed, and it is read after update returns. It stays null for an unknown id, an
        // Assigned course or an already Completed one, so those calls credit nothing.
        var completed: Course? = null
        courses.update { list ->
            list.map { course ->
                if (course.id != courseId) {
                    // Other courses are returned as the same instances, so only the matching entry
                    // changes.
                    course
                } else when (course.status) {
                    // The first step sets progress to a fixed 50 whatever the lesson state. A
                    // later refreshProgress overwrites it with the lesson-based value.
                    CourseStatus.Assigned ->
                        course.copy(status = CourseStatus.InProgress, progressPercent = 50)
                    // Completing always forces progress to 100, independent of lessons or the
                    // quiz.
                    CourseStatus.InProgress ->
                        course.copy(status = CourseStatus.Completed, progressPercent = 100)
                            .also { completed = it }
                    // An already completed course stays unchanged, which is what keeps advance
                    // from crediting the same reward twice.
                    CourseStatus.Completed -> course
                }
            }
        }
        // Zero or negative rewards are skipped, so accrue is only called with a positive amount.
        completed?.let { course ->
            if (course.rewardPoints > 0) {
                // The ledger label embeds the course title in quotes; submitQuiz builds the
                // identical label. Accrual happens after the course list update, so a failure here
                // leaves the course completed without points.
                pointsRepository.accrue("Курс «${course.title}»", course.rewardPoints)
            }
        }
    }

    /**
     * Marks one lesson as done and then re-derives the course's percentage. Calling it again for a
     * lesson that is already done is harmless and recomputes the same value.
     */
    override suspend fun completeLesson(courseId: String, lessonId: String) {
        // For an unknown course id the map is returned untouched. For an unknown lesson id a copy
        // with identical lessons is written back.
        contents.update { map ->
            val content = map[courseId] ?: return@update map
            // Map plus pair builds a new map that replaces the entry for this course, keeping the
            // state immutable between updates.
            map + (courseId to content.copy(lessons = content.lessons.map {
                if (it.id == lessonId) it.copy(completed = true) else it
            }))
        }
        // This runs after the update so the recount reads the lesson state that update wrote. It
        // runs even when nothing matched, in which case it just recomputes the old value.
        refreshProgress(courseId)
    }

    /**
     * Grades one attempt and completes the course on a pass. This can move a course straight from
     * Assigned to Completed, skipping InProgress.
     */
    override suspend fun submitQuiz(
        courseId: String,
        answers: Map<String, Int>,
    ): QuizResult {
        // Without content there is nothing to grade, so the call returns a zero, failed result and
        // changes no state.
        val content = contents.value[courseId]
            ?: return QuizResult(correct = 0, total = 0, passed = false)
        // A question with no entry in answers reads as null, which never equals correctIndex, so
        // unanswered counts as wrong. For example, the electro quiz with el-q1 to 1, el-q2 to 0
        // and el-q3 to 1 gives correct 2.
        val correct = content.quiz.count { answers[it.id] == it.correctIndex }
        // The threshold is an absolute count, not a ratio. With 2 out of 3 correct and a threshold
        // of 2, the electro quiz passes.
        val passed = correct >= content.passThreshold
        // This can be null when content exists for an id that is missing from the course list.
        // Then the update below matches nothing and no points are credited.
        val course = courses.value.firstOrNull { it.id == courseId }
        // A pass on a course that is already completed is reported as passed but changes nothing
        // and earns nothing.
        val alreadyCompleted = course?.status == CourseStatus.Completed
        // Completed is checked on a snapshot taken before this update, not inside the update
        // lambda.
        if (passed && !alreadyCompleted) {
            // This mirrors the InProgress branch of advance: status Completed and progress 100,
            // with other courses left alone.
            courses.update { list ->
                list.map { if (it.id == courseId) it.copy(status = CourseStatus.Completed, progressPercent = 100) else it }
            }
            // Points use the snapshot's rewardPoints and title, taken before the status change.
            if (course != null && course.rewardPoints > 0) {
                pointsRepository.accrue("Курс «${course.title}»", course.rewardPoints)
            }
        }
        // Uses the same condition as the accrual above, so rewardPoints reports exactly what was
        // credited, or 0.
        val reward = if (passed && !alreadyCompleted && course != null) course.rewardPoints else 0
        // total is the quiz size, not the threshold. A failed attempt still reports how many
        // answers were right.
        return QuizResult(correct = correct, total = content.quiz.size, passed = passed, rewardPoints = reward)
    }

    /**
     * Derives a percentage from lesson counts and writes it into the course list, but never
     * completes a course; only a quiz pass or advance does that.
     */
    private fun refreshProgress(courseId: String) {
        // A course with no content keeps its current progress.
        val content = contents.value[courseId] ?: return
        // The extra step keeps lessons alone below 100 percent. With no lessons, total is 1 and
        // percent is 0, so there is never a division by zero.
        val total = content.lessons.size + 1 // the quiz counts as one more step
        // This counts lessons with completed set, including ones that were seeded as done.
        val completed = content.lessons.count { it.completed }
        // Integer division rounds down. The line3 seed has 2 of 3 lessons done, giving 2 * 100 / 4
        // = 50; finishing ln-3 gives 75. Two lessons with one done gives 1 * 100 / 3 = 33.
        val percent = completed * 100 / total
        // The write goes to the course list, a different state from the one completeLesson
        // updated, so the two changes are not one atomic step.
        courses.update { list ->
            list.map {
                // Completed courses keep status and 100 percent even if lesson flags change later.
                // Otherwise, status becomes InProgress once any lesson is done; with none done the
                // old status is kept and only the percentage is rewritten.
                if (it.id != courseId || it.status == CourseStatus.Completed) it
                else it.copy(
                    status = if (completed > 0) CourseStatus.InProgress else it.status,
                    progressPercent = percent,
                )
            }
        }
    }

    /**
     * Demo course list; every id has a matching entry in seedContents. line3 starts at 50 percent,
     * which matches what refreshProgress derives from its two completed lessons, and lean starts
     * completed so its reward cannot be credited again.
     */
    private fun seedCourses() = listOf(
        Course(
            id = "course-electro",
            title = "Повторный инструктаж: электробезопасность",
            category = "Охрана труда",
            durationMinutes = 20,
            format = "инструктаж + тест",
            rewardPoints = 20,
            mandatory = true,
            urgent = true,
            assigned = true,
            dueLabel = "дедлайн завтра",
        ),
        Course(
            id = "course-line3",
            title = "Работа с новой линией упаковки",
            category = "Производство",
            durationMinutes = 45,
            format = "видеокурс + квиз",
            rewardPoints = 40,
            assigned = true,
            status = CourseStatus.InProgress,
            progressPercent = 50,
        ),
        Course(
            id = "course-lean",
            title = "Бережливое производство: основы",
            category = "Производство",
            durationMinutes = 30,
            format = "курс",
            rewardPoints = 30,
            assigned = true,
            status = CourseStatus.Completed,
            progressPercent = 100,
        ),
        Course(
            id = "course-firstaid",
            title = "Первая помощь на производстве",
            category = "Охрана труда",
            durationMinutes = 40,
            format = "видеокурс",
            rewardPoints = 30,
        ),
        Course(
            id = "course-excel",
            title = "Таблицы для инженеров: быстрый старт",
            category = "Цифровые навыки",
            durationMinutes = 60,
            format = "курс + практика",
            rewardPoints = 40,
        ),
        Course(
            id = "course-feedback",
            title = "Обратная связь без конфликтов",
            category = "Софт-скиллы",
            durationMinutes = 35,
            format = "курс",
            rewardPoints = 25,
        ),
        Course(
            id = "course-mentor",
            title = "Наставничество для мастеров",
            category = "Софт-скиллы",
            durationMinutes = 50,
            format = "курс + чек-лист",
            rewardPoints = 45,
        ),
    )

    /**
     * Seeded lessons and quizzes for the same seven course ids as seedCourses. Every passThreshold
     * is no larger than its quiz size, so each quiz can be passed. Seed lessons marked completed
     * line up with the seeded progress.
     */
    private fun seedContents(): Map<String, CourseContent> {
        // The escaped dollar signs in the spreadsheet lessons keep the cell references as literal
        // text instead of Kotlin string templates.
        val all = listOf(
            CourseContent(
                courseId = "course-electro",
                lessons = listOf(
                    CourseLesson(
                        id = "el-1",
                        title = "Зачем нужен повторный инструктаж",
                        body = listOf(
                            "Повторный инструктаж по электробезопасности проходят все сотрудники, работающие с оборудованием, раз в 6 месяцев. Он напоминает базовые правила и разбирает инциденты за прошедший период.",
                            "После уроков вас ждёт короткий тест: 3 вопроса, для зачёта нужно правильно ответить минимум на 2.",
                        ),
                    ),
                    CourseLesson(
                        id = "el-2",
                        title = "Пять правил работы с электрооборудованием",
                        body = listOf(
                            "1. Перед началом работы осмотрите кабели и вилки — повреждённая изоляция означает запрет эксплуатации.",
                            "2. Не используйте оборудование мокрыми руками и не работайте в сырых помещениях без диэлектрических средств защиты.",
                            "3. Отключайте питание перед чисткой и обслуживанием техники.",
                            "4. Не перегружайте розетки и удлинители: суммарная мощность приборов не должна превышать номинал.",
                            "5. О любых искрениях, запахе гари и нагреве корпуса немедленно сообщайте мастеру смены.",
                        ),
                    ),
                    CourseLesson(
                        id = "el-3",
                        title = "Действия при поражении током",
                        body = listOf(
                            "Первый шаг — обесточить источник: выключите рубильник или отбросьте провод сухим непроводящим предметом. Не прикасайтесь к пострадавшему, пока он в контакте с током.",
                            "Вызовите скорую (112) и сообщите охране труда. Если человек без сознания и не дышит — начинайте сердечно-лёгочную реанимацию до приезда медиков.",
                            "Даже при хорошем самочувствии пострадавший должен быть осмотрен врачом: последствия удара током могут проявиться позже.",
                        ),
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "el-q1",
                        text = "Как часто проводится повторный инструктаж по электробезопасности?",
                        options = listOf("Раз в месяц", "Раз в 6 месяцев", "Раз в 3 года", "Только при приёме на работу"),
                        correctIndex = 1,
                    ),
                    QuizQuestion(
                        id = "el-q2",
                        text = "Что делать, если у оборудования повреждена изоляция кабеля?",
                        options = listOf(
                            "Замотать изолентой и продолжить работу",
                            "Работать осторожно, не касаясь кабеля",
                            "Прекратить эксплуатацию и сообщить мастеру",
                            "Снизить нагрузку на оборудование",
                        ),
                        correctIndex = 2,
                    ),
                    QuizQuestion(
                        id = "el-q3",
                        text = "Первое действие при поражении человека электрическим током:",
                        options = listOf(
                            "Оттащить пострадавшего руками",
                            "Обесточить источник тока",
                            "Дать пострадавшему воды",
                            "Ждать приезда скорой",
                        ),
                        correctIndex = 1,
                    ),
                ),
                passThreshold = 2,
            ),
            CourseContent(
                courseId = "course-line3",
                lessons = listOf(
                    CourseLesson(
                        id = "ln-1",
                        title = "Обзор линии и зоны ответственности",
                        body = listOf(
                            "Новая линия упаковки Л-3 состоит из подающего конвейера, укладчика и паллетайзера. Оператор отвечает за запуск, контроль скорости и первичную диагностику.",
                        ),
                        completed = true,
                    ),
                    CourseLesson(
                        id = "ln-2",
                        title = "Запуск и остановка линии",
                        body = listOf(
                            "Запуск выполняется с главного пульта: проверьте отсутствие посторонних предметов на ленте, подтвердите готовность на панели и удерживайте кнопку «Пуск» 2 секунды.",
                            "Штатная остановка — кнопкой «Стоп» после выработки буфера. Аварийная — красной кнопкой в любой точке линии; после неё требуется осмотр мастером.",
                        ),
                        completed = true,
                    ),
                    CourseLesson(
                        id = "ln-3",
                        title = "Типовые сбои и их устранение",
                        body = listOf(
                            "Замятие плёнки: остановите укладчик, откройте кожух, удалите обрывки и заправьте плёнку по схеме на крышке.",
                            "Ошибка датчика паллет: протрите линзу датчика и перезапустите узел с панели. Если ошибка повторяется — вызовите наладчика, не работайте с отключённым датчиком.",
                        ),
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "ln-q1",
                        text = "Что нужно сделать перед запуском линии?",
                        options = listOf(
                            "Смазать конвейер",
                            "Проверить отсутствие посторонних предметов на ленте",
                            "Позвонить мастеру",
                            "Увеличить скорость до максимума",
                        ),
                        correctIndex = 1,
                    ),
                    QuizQuestion(
                        id = "ln-q2",
                        text = "После аварийной остановки линии требуется:",
                        options = listOf(
                            "Сразу перезапустить линию",
                            "Осмотр мастером",
                            "Заполнить заявку в IT",
                            "Ничего, это штатный режим",
                        ),
                        correctIndex = 1,
                    ),
                ),
                passThreshold = 2,
            ),
            CourseContent(
                courseId = "course-lean",
                lessons = listOf(
                    CourseLesson(
                        id = "lean-1",
                        title = "Семь видов потерь",
                        body = listOf(
                            "Бережливое производство выделяет семь видов потерь: перепроизводство, ожидание, лишняя транспортировка, избыточная обработка, запасы, лишние движения и брак.",
                        ),
                        completed = true,
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "lean-q1",
                        text = "Что из перечисленного относится к потерям по методологии бережливого производства?",
                        options = listOf("Обучение сотрудников", "Перепроизводство", "Плановое обслуживание", "Контроль качества"),
                        correctIndex = 1,
                    ),
                ),
                passThreshold = 1,
            ),
            CourseContent(
                courseId = "course-firstaid",
                lessons = listOf(
                    CourseLesson(
                        id = "fa-1",
                        title = "Алгоритм действий на месте происшествия",
                        body = listOf(
                            "Оцените обстановку и убедитесь, что вам ничего не угрожает. Затем проверьте сознание и дыхание пострадавшего, вызовите скорую по 112 и приступайте к помощи.",
                        ),
                    ),
                    CourseLesson(
                        id = "fa-2",
                        title = "Остановка кровотечения",
                        body = listOf(
                            "Артериальное кровотечение останавливают прямым давлением на рану и давящей повязкой. Жгут — крайняя мера: накладывается выше раны с запиской о времени наложения.",
                        ),
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "fa-q1",
                        text = "Первое действие при обнаружении пострадавшего:",
                        options = listOf("Начать реанимацию", "Убедиться в собственной безопасности", "Перенести пострадавшего", "Дать обезболивающее"),
                        correctIndex = 1,
                    ),
                    QuizQuestion(
                        id = "fa-q2",
                        text = "Как останавливают артериальное кровотечение в первую очередь?",
                        options = listOf("Прямым давлением на рану", "Холодным компрессом", "Обработкой йодом", "Приподниманием ног"),
                        correctIndex = 0,
                    ),
                ),
                passThreshold = 2,
            ),
            CourseContent(
                courseId = "course-excel",
                lessons = listOf(
                    CourseLesson(
                        id = "ex-1",
                        title = "Структура данных и таблицы",
                        body = listOf(
                            "Правильная таблица: одна строка — одна запись, одна колонка — один атрибут, без объединённых ячеек. Такие данные легко фильтровать, сводить и строить по ним графики.",
                        ),
                    ),
                    CourseLesson(
                        id = "ex-2",
                        title = "Формулы и ссылки",
                        body = listOf(
                            "Относительные ссылки (A1) смещаются при копировании формулы, абсолютные (\$A\$1) — нет. Смешанные (\$A1, A\$1) фиксируют только колонку или строку.",
                        ),
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "ex-q1",
                        text = "Какая ссылка не изменится при копировании формулы в другую ячейку?",
                        options = listOf("A1", "\$A\$1", "A\$1", "\$A1"),
                        correctIndex = 1,
                    ),
                ),
                passThreshold = 1,
            ),
            CourseContent(
                courseId = "course-feedback",
                lessons = listOf(
                    CourseLesson(
                        id = "fb-1",
                        title = "Модель SBI: ситуация — поведение — влияние",
                        body = listOf(
                            "Обратная связь по модели SBI опирается на факты: опишите конкретную ситуацию, наблюдаемое поведение и его влияние на команду. Без оценок личности — только действия и последствия.",
                        ),
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "fb-q1",
                        text = "Что описывает буква «B» в модели SBI?",
                        options = listOf("Убеждения человека", "Наблюдаемое поведение", "Бюджет проекта", "Цели на квартал"),
                        correctIndex = 1,
                    ),
                ),
                passThreshold = 1,
            ),
            CourseContent(
                courseId = "course-mentor",
                lessons = listOf(
                    CourseLesson(
                        id = "mn-1",
                        title = "Роль наставника",
                        body = listOf(
                            "Наставник помогает новичку освоиться: показывает рабочие процессы, отвечает на вопросы и даёт обратную связь. Цель — самостоятельность подопечного, а не постоянный контроль.",
                        ),
                    ),
                    CourseLesson(
                        id = "mn-2",
                        title = "План первой недели",
                        body = listOf(
                            "День 1: знакомство с командой и рабочим местом. Дни 2–3: наблюдение за работой наставника. Дни 4–5: первые самостоятельные задачи с разбором результатов.",
                        ),
                    ),
                ),
                quiz = listOf(
                    QuizQuestion(
                        id = "mn-q1",
                        text = "Какова главная цель наставничества?",
                        options = listOf("Постоянный контроль новичка", "Самостоятельность подопечного", "Ускорение аттестации", "Снижение нагрузки на HR"),
                        correctIndex = 1,
                    ),
                ),
                passThreshold = 1,
            ),
        )
        // associateBy keys each content by its courseId; with a duplicate id the last one would
        // win, and the ids here are unique.
        return all.associateBy { it.courseId }
    }
}
