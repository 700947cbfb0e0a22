/*
 * Serves one fixed week of shifts as a flow: the state is built once with seven day entries and
 * handed out as is, so every collector sees the same value and nothing in this class ever changes
 * it.
 */
package app.perch.core.data

import app.perch.core.model.Shift
import app.perch.core.model.ShiftType
import app.perch.core.model.ShiftsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Stub: a fixed work week.
 */
class MockShiftsRepository : ShiftsRepository {

    /**
     * Only the Monday entry is flagged as today, and hoursThisWeek is a set number rather than a
     * sum over the shifts.
     */
    private val state = MutableStateFlow(
        ShiftsState(
            weekLabel = "21–27 июля",
            hoursThisWeek = 40,
            shifts = listOf(
                Shift("s1", "Пн", "21 июля", ShiftType.Work, "09:00–18:00", "Цех №2", today = true),
                Shift("s2", "Вт", "22 июля", ShiftType.Work, "09:00–18:00", "Цех №2"),
                Shift("s3", "Ср", "23 июля", ShiftType.Work, "09:00–18:00", "Цех №2"),
                Shift("s4", "Чт", "24 июля", ShiftType.Work, "13:00–22:00", "Цех №2"),
                Shift("s5", "Пт", "25 июля", ShiftType.Work, "09:00–18:00", "Цех №2"),
                Shift("s6", "Сб", "26 июля", ShiftType.Off, "—", "Выходной"),
                Shift("s7", "Вс", "27 июля", ShiftType.Off, "—", "Выходной"),
            ),
        ),
    )

    /**
     * The mutable flow is returned as a plain Flow, so callers can read the state but cannot write
     * it.
     */
    override fun state(): Flow<ShiftsState> = state
}
