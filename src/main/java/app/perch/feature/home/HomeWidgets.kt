package app.perch.feature.home

/**
 * Unknown ids fall back to the raw id as their title.
 */
fun homeWidgetTitle(id: String): String = when (id) {
    "deadline" -> "Дедлайн обучения"
    "schedule" -> "Расписание на сегодня"
    "actions" -> "Быстрые действия"
    else -> id
}
