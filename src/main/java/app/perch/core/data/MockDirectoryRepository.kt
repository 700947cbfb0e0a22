/*
 * Serves a fixed list of nine colleagues as a flow. Nothing in this class changes the list, so
 * collectors only ever see this one value.
 */
package app.perch.core.data

import app.perch.core.model.Colleague

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** Mock directory with a static list of colleagues. */
class MockDirectoryRepository : DirectoryRepository {
    private val colleagues = MutableStateFlow(listOf(
        Colleague("d1", "Антон Белов", "Мастер смены А", "Цех №2"),
        Colleague("d2", "Елена Зайцева", "Инженер по качеству", "Цех №2"),
        Colleague("d3", "Роман Тихонов", "Оператор линии", "Цех №2"),
        Colleague("d4", "Вера Малинина", "Оператор линии", "Цех №2"),
        Colleague("d5", "Глеб Ширяев", "Наладчик", "Цех №2", isNewcomer = true),
        Colleague("d6", "Инна Сорокина", "HR-партнёр", "Офис"),
        Colleague("d7", "Дарья Кузнецова", "Бухгалтер", "Офис"),
        Colleague("d8", "Олег Титов", "Логист", "Офис"),
        Colleague("d9", "Нина Журавлёва", "Маркетолог", "Офис", isNewcomer = true),
    ))

    /**
     * The StateFlow is exposed as a read-only Flow. Each new collector receives the current list
     * immediately.
     */
    override fun colleagues(): Flow<List<Colleague>> = colleagues
}
