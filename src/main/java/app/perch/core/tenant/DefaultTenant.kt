package app.perch.core.tenant

import app.perch.core.model.Branding
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType
import app.perch.core.model.TenantConfig

/**
 * Встроенный конфиг тенанта по умолчанию.
 */
val defaultTenantConfig: TenantConfig = TenantConfig(
    tenantId = "perch-default",
    branding = Branding(
        appName = "Perch",
        seedColor = "#0F5A05",
    ),
    terminology = mapOf(
        "points" to "",
        "location" to "",
        "employeeCard" to "",
    ),
    values = listOf("", "", ""),
    modules = mapOf(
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
    home = listOf("stories", "pulseSurvey", "quickActions", "learningDeadlines",
        "pointsBalance", "nextShift"),
    services = listOf(
        ServiceEntry("journey", "Мой онбординг", "flag",
            ServiceType.Internal,
            subtitle = "Шаги адаптации и важные задачи",
            moduleId = "journeys", target = "journey"),
        ServiceEntry("learning", "", "school",
            ServiceType.Internal,
            subtitle = "Курсы, инструкции и тесты",
            moduleId = "learning", target = "learning"),
        ServiceEntry("", "HR-сервисы", "description",
            ServiceType.Internal, subtitle = "Отпуск, справки и обращения",
            moduleId = "hrServices", target = ""),
        ServiceEntry("shifts", "Мои смены", "calendar_month", ServiceType.Internal,
            subtitle = "Расписание и детали смен",
            moduleId = "shifts", target = "shifts"),
        ServiceEntry("events", "", "event", ServiceType.Internal,
            subtitle = "Встречи, митапы и активности",
            badge = "",
            moduleId = "events", target = "events"),
        ServiceEntry("media", "Медиа-хаб", "media", ServiceType.Internal,
            subtitle = "Видео, подкасты и эфиры",
            moduleId = "media", target = "media"),
        ServiceEntry("org", "",
            "org", ServiceType.Internal, subtitle = "Команды и подразделения",
            moduleId = "orgchart", target = "org"),
        // Оффбординг при увольнении
        ServiceEntry("offboarding", "", "logout",
            ServiceType.Internal, subtitle = "Чек-лист завершения работы",
            moduleId = "offboarding", target = "offboarding"),
        ServiceEntry("ideas", "Банк идей", "lightbulb", ServiceType.Internal,
            subtitle = "Предлагайте улучшения и голосуйте",
            moduleId = "ideas", target = "ideas"),
        ServiceEntry("knowledge", "База знаний", "menu_book", ServiceType.Internal,
            subtitle = "Регламенты, инструкции и ответы",
            moduleId = "knowledge", target = "knowledge"),
        ServiceEntry("surveys", "", "monitoring", ServiceType.Internal,
            subtitle = "Пульс команды и обратная связь",
            moduleId = "surveys", target = "survey/pulse-week"),
        ServiceEntry("hotline", "Горячая линия", "support_agent", ServiceType.ChatBot,
            subtitle = "Помощь и конфиденциальные обращения",
            moduleId = "bots", target = "c-hotline"),
        ServiceEntry("directory", "", "group", ServiceType.Internal,
            subtitle = "Контакты и команды коллег",
            moduleId = "directory", target = "directory"),
        // Пример внешнего сервиса, пока не подключённого
        ServiceEntry("vacancies", "", "work", ServiceType.External,
            subtitle = "Подключите карьерный портал или ATS",
            badge = "Не подключено"),
    ),
)
