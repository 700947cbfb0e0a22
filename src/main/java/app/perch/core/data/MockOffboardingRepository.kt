/*
 * Holds an offboarding checklist with a last day and four steps in one MutableStateFlow, exposed
 * through state(). toggleStep flips one step's done flag, and submitExitSurvey marks the exit
 * survey as done. Both rebuild the state with copy inside update, so collectors see each change.
 */
package app.perch.core.data

import app.perch.core.model.OffboardingState
import app.perch.core.model.OffboardingStep

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** DEV-заглушка оффбординга. */
class MockOffboardingRepository : OffboardingRepository {

    /**
     * Neither the steps' done flags nor exitSurveyDone are passed here, so they start at the model
     * classes' defaults.
     */
    private val state = MutableStateFlow(
        OffboardingState(
            lastDay = "31 июля",
            steps = listOf(
                OffboardingStep("o1", "Передать дела", "Согласуйте передачу задач и доступов с руководителем."),
                OffboardingStep("o2", "Вернуть оборудование", "Ноутбук, телефон, гарнитура — в IT-поддержку."),
                OffboardingStep("o3", "Сдать пропуск", "Электронный пропуск деактивируется в последний день."),
                OffboardingStep("o4", "Финальная встреча", "Короткая встреча с руководителем и HR."),
            ),
        ),
    )

    override fun state(): Flow<OffboardingState> = state

    override suspend fun toggleStep(id: String) {
        // Calling this twice with the same id puts that step back to its earlier value. An id that
        // matches no step leaves every step as it was.
        state.update { s -> s.copy(steps = s.steps.map { step -> if (step.id == id) step.copy(done = !step.done) else step }) }
    }

    override suspend fun submitExitSurvey() {
        // Nothing here sets exitSurveyDone back to false.
        state.update { s -> s.copy(exitSurveyDone = true) }
    }
}
