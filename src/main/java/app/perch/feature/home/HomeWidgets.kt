/*
 * Maps known home widget ids to Russian titles, and any other id is returned unchanged as its own
 * title.
 */
package app.perch.feature.home

import app.perch.core.model.HomeWidgetIds

fun homeWidgetTitle(id: String): String = when (id) {
    HomeWidgetIds.Deadline -> "Дедлайн обучения"
    HomeWidgetIds.Schedule -> "Расписание на сегодня"
    HomeWidgetIds.QuickActions -> "Быстрые действия"
    else -> id
}
