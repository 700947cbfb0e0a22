// Stand-in for the app's backend, for local runs and tests: the stub server's own seed data.
package app.perch.stub

import app.perch.core.model.Author
import app.perch.core.model.Branding
import app.perch.core.model.Colleague
import app.perch.core.model.Comment
import app.perch.core.model.Course
import app.perch.core.model.CourseContent
import app.perch.core.model.CourseLesson
import app.perch.core.model.CourseStatus
import app.perch.core.model.FeedTab
import app.perch.core.model.PointsTransaction
import app.perch.core.model.Post
import app.perch.core.model.QuestionType
import app.perch.core.model.QuizQuestion
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType
import app.perch.core.model.ShopBadge
import app.perch.core.model.ShopCategory
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOptionGroup
import app.perch.core.model.ShopOrder
import app.perch.core.model.Story
import app.perch.core.model.StorySlide
import app.perch.core.model.StorySlideKind
import app.perch.core.model.Survey
import app.perch.core.model.SurveyLogicAction
import app.perch.core.model.SurveyLogicOperator
import app.perch.core.model.SurveyLogicRule
import app.perch.core.model.SurveyQuestion
import app.perch.core.model.SurveyRecurrence
import app.perch.core.model.SurveySettings
import app.perch.core.model.SurveyStatus
import app.perch.core.model.SurveyWelcome
import app.perch.core.model.TenantConfig
import app.perch.core.model.UserProfile

/** Seed data; every server start copies it into a fresh [StubStore]. */
internal object StubSeed {
    const val PulseSurveyId = "pulse-week"

    val profile = UserProfile(
        id = "u-maria",
        fullName = "Мария Орлова",
        position = "Старший специалист по логистике",
        unit = "Склад «Север»",
        employeeNumber = "004217",
        cardNumber = "2000004217",
        recognitionCount = 7,
        postCount = 3,
        yearsInCompany = 4,
        phone = "+7 900 000-42-17",
        email = "m.orlova@perch.example",
        about = "Отвечаю за приёмку и отгрузку. Люблю порядок и велосипед.",
    )
    val me = Author(profile.id, profile.fullName)

    val directory = listOf(
        Colleague("u-oleg", "Олег Семёнов", "Начальник смены", "Склад «Север»"),
        Colleague("u-irina", "Ирина Ким", "Менеджер по работе с клиентами", "Клиентский сервис"),
        Colleague("u-pavel", "Павел Громов", "Инженер по охране труда", "Охрана труда"),
        Colleague("u-anna", "Анна Смирнова", "HR-партнёр", "Персонал"),
        Colleague("u-dmitry", "Дмитрий Лебедев", "Водитель-экспедитор", "Логистика", isNewcomer = true),
        Colleague("u-sofia", "София Белова", "Аналитик данных", "Аналитика", isNewcomer = true),
    )
    private val oleg = Author("u-oleg", "Олег Семёнов")
    private val anna = Author("u-anna", "Анна Смирнова")
    private val pavel = Author("u-pavel", "Павел Громов")

    val tenant = TenantConfig(
        tenantId = "perch-stub",
        branding = Branding(appName = "Perch", seedColor = "#0F5A05", darkSeedColor = "#9BD67F"),
        terminology = mapOf("points" to "баллы", "location" to "площадка", "employeeCard" to "пропуск"),
        values = listOf("Забота о клиенте", "Команда", "Безопасность"),
        modules = listOf(
            "feed", "blogs", "chats", "bots", "learning", "points", "shop", "achievements", "recognition",
            "surveys", "services", "directory", "stories", "aiAssistant", "quickActions", "notifications",
            "orgchart", "knowledge", "ideas", "events", "media", "hrServices", "shifts", "offboarding", "journeys",
        ).associateWith { true },
        home = listOf("stories", "pulseSurvey", "quickActions", "learningDeadlines", "pointsBalance"),
        services = listOf(
            ServiceEntry("learning", "Обучение", "school", ServiceType.Internal,
                subtitle = "Курсы, инструкции и тесты", moduleId = "learning", target = "learning"),
            ServiceEntry("surveys", "Опросы", "monitoring", ServiceType.Internal,
                subtitle = "Пульс команды и обратная связь", moduleId = "surveys", target = "survey/$PulseSurveyId"),
            ServiceEntry("directory", "Коллеги", "group", ServiceType.Internal,
                subtitle = "Контакты и команды", moduleId = "directory", target = "directory"),
            ServiceEntry("hotline", "Горячая линия", "support_agent", ServiceType.ChatBot,
                subtitle = "Помощь и конфиденциальные обращения", moduleId = "bots", target = "c-hotline"),
            ServiceEntry("org", "Оргструктура", "org", ServiceType.Internal,
                subtitle = "Команды и подразделения", moduleId = "orgchart", target = "org"),
            ServiceEntry("knowledge", "База знаний", "menu_book", ServiceType.Internal,
                subtitle = "Регламенты, инструкции и ответы", moduleId = "knowledge", target = "knowledge"),
            ServiceEntry("ideas", "Банк идей", "lightbulb", ServiceType.Internal,
                subtitle = "Предлагайте улучшения и голосуйте", moduleId = "ideas", target = "ideas"),
            ServiceEntry("events", "События", "event", ServiceType.Internal,
                subtitle = "Встречи, митапы и активности", moduleId = "events", target = "events"),
            ServiceEntry("media", "Медиа-хаб", "media", ServiceType.Internal,
                subtitle = "Видео, подкасты и эфиры", moduleId = "media", target = "media"),
            ServiceEntry("hr", "HR-сервисы", "description", ServiceType.Internal,
                subtitle = "Отпуск, справки и обращения", moduleId = "hrServices", target = "hr"),
            ServiceEntry("shifts", "Мои смены", "calendar_month", ServiceType.Internal,
                subtitle = "Расписание и детали смен", moduleId = "shifts", target = "shifts"),
            ServiceEntry("offboarding", "Оффбординг", "logout", ServiceType.Internal,
                subtitle = "Чек-лист завершения работы", moduleId = "offboarding", target = "offboarding"),
            ServiceEntry("journey", "Мой онбординг", "flag", ServiceType.Internal,
                subtitle = "Шаги адаптации и важные задачи", moduleId = "journeys", target = "journey"),
        ),
    )

    val comments: Map<String, List<Comment>> = mapOf(
        "p-safety" to listOf(
            Comment("cm-s1", pavel, "Вопросы по новым правилам — пишите мне в чат.", "вчера", likeCount = 3),
        ),
        "p-canteen" to listOf(
            Comment("cm-c1", oleg, "Наконец-то суп по пятницам!", "2 дня назад", likeCount = 5),
            Comment("cm-c2", Author("u-irina", "Ирина Ким"), "А вегетарианское меню будет?", "2 дня назад"),
        ),
    )

    val posts: List<Post> = listOf(
        Post("p-safety", pavel, FeedTab.News, "Новые правила работы на складе",
            "С понедельника в зоне погрузки обязательны жилеты и каски. Подтвердите, что ознакомились.",
            likeCount = 12, createdLabel = "вчера", requiresAck = true),
        Post("p-canteen", anna, FeedTab.News, "Обновили меню в столовой",
            "По просьбам коллег добавили супы и салаты. Делитесь впечатлениями в комментариях.",
            likeCount = 34, createdLabel = "2 дня назад"),
        Post("p-blog-intake", oleg, FeedTab.Blogs, "Как мы ускорили приёмку товара",
            "Рассказываю, как смена «Север» сократила время приёмки на 20% без переработок.",
            likeCount = 18, createdLabel = "3 дня назад"),
        Post("p-blog-mentor", me, FeedTab.Blogs, "Год наставничества: что я поняла",
            "Пять уроков, которые я вынесла из работы с новичками.",
            likeCount = 9, createdLabel = "неделю назад"),
        Post("p-kudos-irina", oleg, FeedTab.Recognition, "Ирина Ким — спасибо!",
            "За то, что в пятницу вечером помогла закрыть срочный заказ клиента.",
            likeCount = 21, createdLabel = "4 дня назад", recognitionValue = "Забота о клиенте"),
    ).map { post -> post.copy(commentCount = comments[post.id]?.size ?: 0) }

    val stories = listOf(
        Story("st-safety", "Безопасность", listOf(
            StorySlide("st-safety-1", StorySlideKind.Cover, "#0F5A05", "Неделя безопасности"),
            StorySlide("st-safety-2", StorySlideKind.Text, "#1E3A5F", "Жилет и каска",
                body = "В зоне погрузки — всегда. Даже «на минутку»."),
            StorySlide("st-safety-3", StorySlideKind.Poll, "#5F1E3A", "Опрос",
                pollQuestion = "Хватает ли вам СИЗ?", pollOptions = listOf("Да", "Нет")),
        )),
        Story("st-team", "Команда", listOf(
            StorySlide("st-team-1", StorySlideKind.Cover, "#3A5F1E", "Новички месяца"),
            StorySlide("st-team-2", StorySlideKind.Text, "#1E5F5A", "Знакомьтесь",
                body = "Дмитрий и София присоединились к нам в этом месяце."),
        )),
    )

    const val openingBalance = 1_000

    /** Newest first; the course reward id matches what [LearningRoutes] books, so it is not paid twice. */
    val ledger = listOf(
        PointsTransaction("tx-order-seed", "Покупка: Кружка Perch", -250, "3 июня"),
        PointsTransaction("tx-kudos-seed", "Признание от Олега", 30, "28 мая"),
        PointsTransaction("tx-idea-seed", "Идея принята: маркировка тары", 200, "20 мая"),
        PointsTransaction("course-reward-course-values", "Курс «Ценности компании»", 20, "12 мая"),
    )

    val shopItems = listOf(
        ShopItem("merch-hoodie", "Худи Perch", "Тёплое, с вышитым логотипом", 900, ShopCategory.Merch,
            description = "Хлопок с начёсом. Выберите размер и цвет.", badge = ShopBadge.Popular, stock = 12,
            options = listOf(
                ShopOptionGroup("size", "Размер", listOf("S", "M", "L", "XL")),
                ShopOptionGroup("color", "Цвет", listOf("Графит", "Олива")),
            ), sortOrder = 1),
        ShopItem("merch-mug", "Кружка Perch", "Керамика, 350 мл", 250, ShopCategory.Merch,
            options = listOf(ShopOptionGroup("color", "Цвет", listOf("Белая", "Зелёная"), required = false)),
            sortOrder = 2),
        ShopItem("cert-books", "Сертификат в книжный", "Номинал 1000 ₽", 500, ShopCategory.Cert, stock = 5,
            badge = ShopBadge.New, sortOrder = 3),
        ShopItem("extra-dayoff", "Дополнительный выходной", "Согласуйте дату с руководителем", 3_000,
            ShopCategory.Extra, stock = 2, badge = ShopBadge.Limited, sortOrder = 4),
        ShopItem("merch-bottle", "Бутылка для воды", "Закончились — скоро привезём", 300, ShopCategory.Merch,
            stock = 0, sortOrder = 5),
        ShopItem("merch-cap", "Кепка Perch", "Снята с продажи", 200, ShopCategory.Merch, active = false, sortOrder = 6),
    )

    val orders = listOf(
        ShopOrder("o-seed-1", "Кружка Perch", 250, "3 июня", status = "Выдан", itemId = "merch-mug",
            selectedOptions = mapOf("color" to "Зелёная")),
    )

    val courses = listOf(
        Course("course-safety", "Охрана труда на складе", "Безопасность", 25, "Курс + тест", rewardPoints = 40,
            dueLabel = "до пятницы", urgent = true, mandatory = true, assigned = true),
        Course("course-service", "Стандарты клиентского сервиса", "Сервис", 15, "Курс + тест", rewardPoints = 30,
            status = CourseStatus.InProgress, progressPercent = 33, assigned = true),
        Course("course-values", "Ценности компании", "Культура", 10, "Курс", rewardPoints = 20,
            status = CourseStatus.Completed, progressPercent = 100, assigned = true),
    )

    val contents = listOf(
        CourseContent("course-safety", listOf(
            CourseLesson("ls-1", "Средства защиты", listOf(
                "В зоне погрузки обязательны жилет и каска.", "Перчатки — при работе с тарой.")),
            CourseLesson("ls-2", "Погрузчики", listOf(
                "Держитесь не ближе трёх метров от работающего погрузчика.",
                "В конце курса — тест из трёх вопросов, для зачёта нужно два верных ответа.")),
        ), listOf(
            QuizQuestion("q1", "Что обязательно в зоне погрузки?", listOf("Жилет и каска", "Только бейдж", "Ничего"), 0),
            QuizQuestion("q2", "Безопасное расстояние до погрузчика?", listOf("1 метр", "3 метра", "Любое"), 1),
            QuizQuestion("q3", "Когда нужны перчатки?", listOf("Никогда", "При работе с тарой"), 1),
        ), passThreshold = 2),
        CourseContent("course-service", listOf(
            CourseLesson("sv-1", "Первое впечатление", listOf("Здоровайтесь первым и представляйтесь."), completed = true),
            CourseLesson("sv-2", "Сложный клиент", listOf("Выслушайте, повторите суть, предложите решение.")),
        ), listOf(
            QuizQuestion("q1", "С чего начать разговор?", listOf("С приветствия", "С цены"), 0),
            QuizQuestion("q2", "Что делать с жалобой?", listOf("Спорить", "Выслушать и предложить решение"), 1),
        ), passThreshold = 1),
        CourseContent("course-values", listOf(
            CourseLesson("vl-1", "Наши ценности", listOf("Забота о клиенте, команда, безопасность."), completed = true),
        ), listOf(
            QuizQuestion("q1", "Какая из этих ценностей наша?", listOf("Команда", "Скорость любой ценой"), 0),
        ), passThreshold = 1),
    )

    val surveys = listOf(
        // Weekly pulse: back-to-back 7-day windows from Monday 09:00 Moscow time, one answer each.
        Survey(
            id = PulseSurveyId,
            title = "Пульс недели",
            description = "Три коротких вопроса о том, как прошла неделя.",
            anonymous = true,
            rewardPoints = 20,
            estimatedMinutes = 1,
            welcome = SurveyWelcome(title = "Пульс недели", description = "Займёт меньше минуты."),
            settings = SurveySettings(
                oneResponse = true,
                savePartial = true,
                startAt = "2025-01-06T06:00:00Z",
                closeAt = "2025-01-13T06:00:00Z",
                recurrence = SurveyRecurrence.Weekly,
                recurrenceTimeZone = "Europe/Moscow",
            ),
            questions = listOf(
                SurveyQuestion("mood", QuestionType.SingleChoice, "Как прошла ваша неделя?",
                    options = listOf("Отлично", "Нормально", "Так себе", "Тяжело")),
                SurveyQuestion("blocker", QuestionType.Text, "Что мешало работать?", required = false,
                    placeholder = "Пара слов", maxLength = 500),
                SurveyQuestion("enps", QuestionType.Nps, "Насколько вероятно, что вы порекомендуете нас как работодателя?",
                    minLabel = "Точно нет", maxLabel = "Точно да"),
            ),
            logicRules = listOf(
                SurveyLogicRule("r-blocker", "mood", SurveyLogicOperator.Equals, "Тяжело", SurveyLogicAction.Show, "blocker"),
            ),
        ),
        // One-shot survey with a time limit; several answers per person are allowed.
        Survey(
            id = "onboarding-feedback",
            title = "Обратная связь об адаптации",
            anonymous = false,
            rewardPoints = 50,
            estimatedMinutes = 5,
            settings = SurveySettings(oneResponse = false, savePartial = true, timeLimitMinutes = 15),
            questions = listOf(
                SurveyQuestion("rating", QuestionType.Rating, "Оцените первую неделю", steps = 5, scaleMin = 1),
                SurveyQuestion("help", QuestionType.MultipleChoice, "Кто помогал больше всего?",
                    options = listOf("Наставник", "Руководитель", "HR", "Коллеги"), maxChoices = 2),
                SurveyQuestion("wish", QuestionType.Text, "Что улучшить?", required = false),
            ),
        ),
        Survey(id = "spring-2024", title = "Весенний опрос 2024", status = SurveyStatus.Closed,
            questions = listOf(SurveyQuestion("q", QuestionType.Nps, "Порекомендуете ли вы нас?"))),
    )
}
