/*
 * Keeps onboarding progress as a set of completed step ids plus a user status in a state flow, and
 * optionally saves it as JSON in Settings. Each read rebuilds the full journey from the fixed step
 * list, so step statuses are never stored. completeStep accepts only the step that build marks
 * Available, saves the new progress, then accrues its points.
 */
package app.perch.core.data

import app.perch.core.model.JourneyState
import app.perch.core.model.JourneyStep
import app.perch.core.model.JourneyStepStatus
import app.perch.core.model.UserStatus

import com.russhwolf.settings.Settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json

/**
 * Mock onboarding journey keyed by stable step ids. Step statuses are derived from completion:
 * the first incomplete step is available, the rest stay locked. Completing a step awards its
 * `rewardPoints` through the shared [PointsRepository].
 */
public class MockJourneyRepository(
    private val pointsRepository: PointsRepository,
    /** Optional storage for journey progress. */
    private val settings: Settings? = null,
    initialPreboarding: Boolean = false,
) : JourneyRepository {

    /**
     * List order sets unlock order. The last argument is the reward, so here only s-safety pays
     * points (40).
     */
    private val steps = listOf(
        JourneyDef("s-pass", "Активируйте пропуск", "Отсканируйте QR на стойке и активируйте пропуск в приложении.", "Открыть пропуск", "pass", 0),
        JourneyDef("s-team", "Познакомьтесь с командой", "Посмотрите, кто работает рядом, в справочнике коллег.", "Открыть справочник", "directory", 0),
        JourneyDef("s-safety", "Вводный инструктаж", "Пройдите обязательный инструктаж по охране труда.", "К обучению", "learning", 40),
        JourneyDef("s-kudos", "Первое признание", "Поблагодарите коллегу, который помог освоиться.", "Поблагодарить", "kudos", 0),
    )

    private val json = Json { ignoreUnknownKeys = true }
    private data class Progress(val completed: Set<String>, val status: UserStatus)
    /**
     * Declared after steps and json because restore reads both, and property initializers run in
     * declaration order.
     */
    private val progress = MutableStateFlow(restore(initialPreboarding))

    private fun restore(initialPreboarding: Boolean): Progress {
        val stored = settings?.getStringOrNull(KEY)
        /**
         * Stored JSON that is missing or fails to decode gives null, and the defaults below are
         * used instead of throwing.
         */
        val decoded = stored?.let { runCatching { json.decodeFromString(StoredJourney.serializer(), it) }.getOrNull() }
        if (decoded != null) return Progress(decoded.completed, decoded.status)
        return if (initialPreboarding) {
            Progress(emptySet(), UserStatus.Preboarding)
        } else {
            // A non-preboarding start counts every step as done, so no step is Available.
            Progress(steps.map { it.id }.toSet(), UserStatus.Active)
        }
    }

    private fun update(next: Progress) {
        progress.value = next
        // Memory is updated even without settings. The saved copy holds only ids and status.
        settings?.putString(KEY, json.encodeToString(StoredJourney.serializer(), StoredJourney(next.completed, next.status)))
    }

    override fun state(): Flow<JourneyState> = progress.map { it.build() }

    override fun currentState(): JourneyState = progress.value.build()

    private fun Progress.build(): JourneyState {
        var unlocked = false
        val built = steps.map { def ->
            val status = when {
                def.id in completed -> JourneyStepStatus.Done
                // The flag flips at the first incomplete step. For completed = {s-pass}, s-team is
                // Available and s-safety and s-kudos are Locked.
                !unlocked -> { unlocked = true; JourneyStepStatus.Available }
                else -> JourneyStepStatus.Locked
            }
            JourneyStep(def.id, def.title, def.description, def.actionLabel, def.actionRoute, def.rewardPoints, status)
        }
        return JourneyState(
            userStatus = status,
            title = "Онбординг",
            subtitle = "Пройдите шаги, чтобы освоиться на новом месте",
            steps = built,
        )
    }

    override suspend fun completeStep(id: String) {
        val current = progress.value
        val def = steps.firstOrNull { it.id == id } ?: return
        val available = current.build().steps.firstOrNull { it.status == JourneyStepStatus.Available }
        // Unknown ids already returned above. Any step other than the single Available one is
        // ignored.
        if (available?.id != id || id in current.completed) return // only the current step can be done

        val completed = current.completed + id
        val allDone = steps.all { it.id in completed }
        // Becomes Active only once all four ids are completed. Otherwise the current status is
        // kept.
        val nextStatus = if (allDone) UserStatus.Active else current.status
        update(Progress(completed, nextStatus))

        // Points follow the saved progress. Completing s-safety accrues 40 under the step's title.
        if (def.rewardPoints > 0) {
            pointsRepository.accrue("Онбординг: ${def.title}", def.rewardPoints)
        }
    }

    override suspend fun resetToPreboarding() {
        // Clears every completion, so s-pass becomes Available again.
        update(Progress(emptySet(), UserStatus.Preboarding))
    }

    private companion object {
        const val KEY = "journey.progress"
    }
}
