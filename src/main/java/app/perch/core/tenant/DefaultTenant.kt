package app.perch.core.tenant

import app.perch.core.model.Branding
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType
import app.perch.core.model.TenantConfig

/**
 * Встроенный конфиг тенанта по умолчанию.
 */
val defaultTenantConfig: TenantConfig = TenantConfig(
    id = "perch-default",
    branding = Branding(
        appName = "Perch",
        customerName = "",
        tagline = "",
        darkMode = false,
    ),
    fieldLabels = mapOf(
        "points" to "",
        "location" to "",
        "employeeCard" to "",
    ),
    badges = listOf("", "", ""),
    featureFlags = mapOf(
        "feed" to true,
        "blogs" to true,
        "marketplace" to true,
        "chats" to true,
        "bots" to true,
        "learning" to true,
        "onboarding" to false,
        "points" to true,
        "shop" to true,
        "achievements" to false,
        "recognition" to false,
        "surveys" to true,
        "services" to true,
        "ideas" to false,              // приёмка идей
        "directory" to true,           // справочник сотрудников
        "orgchart" to false,           // организационная структура
        "knowledge" to false,          // база знаний
        "employeeCard" to false,       // карточка сотрудника
        "events" to false,             // календарь и события
        "media" to false,              // медиа-хаб
        "hrServices" to false,         // помощь HR (отпуск, справки)
        "shifts" to false,             // мои смены
        "tasks" to false,              // задачи и дедлайны
        "aiAssistant" to false,        // AI-помощник
        "stories" to true,            // сторис
        "journeys" to false,
        "offboarding" to false,       // оффбординг при увольнении
        "notifications" to false,    // персональные уведомления/центр уведомлений
        "invites" to false,          // сотрудники приглашают сотрудников
        "quickActions" to false,     // быстрые действия на главном экране
        "search" to false,           // глобальный поиск
        "analyticsDashboard" to false, // корпоративная аналитика (дашборд)
        "alumni" to false,           // альумни-сеть (бывшие сотрудники)
    ),
    homeWidgets = listOf("stories", "pulseSurvey", "quickActions", "learningDeadlines",
        "pointsBalance", "nextShift"),
    services = listOf(
        ServiceEntry("journey", "Мой онбординг", "flag",
            ServiceType.Internal,
            subtitle = "Шаги адаптации и важные задачи",
            collectionId = "journeys", flowId = "journey"),
        ServiceEntry("learning", "", "school",
            ServiceType.Internal,
            subtitle = "Курсы, инструкции и тесты",
            collectionId = "learning", flowId = "learning"),
        ServiceEntry("", "HR-сервисы", "description",
            ServiceType.Internal, subtitle = "Отпуск, справки и обращения",
            collectionId = "hrServices", flowId = ""),
        ServiceEntry("shifts", "Мои смены", "calendar_month", ServiceType.Internal,
            subtitle = "Расписание и детали смен",
            collectionId = "shifts", flowId = "shifts"),
        ServiceEntry("events", "", "event", ServiceType.Internal,
            subtitle = "Встречи, митапы и активности",
            badge = "",
            collectionId = "events", flowId = "events"),
        ServiceEntry("media", "Медиа-хаб", "media", ServiceType.Internal,
            subtitle = "Видео, подкасты и эфиры",
            collectionId = "media", flowId = "media"),
        ServiceEntry("org", "",
            "org", ServiceType.Internal, subtitle = "Команды и подразделения",
            collectionId = "orgchart", flowId = "org"),
        // Оффбординг при увольнении
        ServiceEntry("offboarding", "", "logout",
            ServiceType.Internal, subtitle = "Чек-лист завершения работы",
            collectionId = "offboarding", flowId = "offboarding"),
        ServiceEntry("ideas", "Банк идей", "lightbulb", ServiceType.Internal,
            subtitle = "Предлагайте улучшения и голосуйте",
            collectionId = "ideas", flowId = "ideas"),
        ServiceEntry("knowledge", "База знаний", "menu_book", ServiceType.Internal,
            subtitle = "Регламенты, инструкции и ответы",
            collectionId = "knowledge", flowId = "knowledge"),
        ServiceEntry("surveys", "", "monitoring", ServiceType.Internal,
            subtitle = "Пульс команды и обратная связь",
            collectionId = "surveys", flowId = "survey/pulse-week"),
        ServiceEntry("hotline", "Горячая линия", "support_agent", ServiceType.ChatBot,
            subtitle = "Помощь и конфиденциальные обращения",
            collectionId = "bots", flowId = "c-hotline"),
        ServiceEntry("directory", "", "group", ServiceType.Internal,
            subtitle = "Контакты и команды коллег",
            collectionId = "directory", flowId = "directory"),
        // Пример внешнего сервиса, пока не подключённого
        ServiceEntry("vacancies", "", "work", ServiceType.External,
            subtitle = "Подключите карьерный портал или ATS",
            badge = "Не подключено"),
    ),
)
