package app.perch.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.AssistantRepository
import app.perch.core.data.FeedRepository
import app.perch.core.data.HomeRepository
import app.perch.core.model.AssistantReply
import app.perch.core.model.FeedTab
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

/**
 * Assembles the AIDay stage from repositories. The **same** [AssistantReply] drives both modes: on
 * the digest stage it is the digest; on a question it is the answer. A question overrides the
 * digest; [backToDigest] clears it.
 */
class AiDayViewModel(
    private val homeRepository: HomeRepository,
    private val assistantRepository: AssistantRepository,
    feedRepository: FeedRepository,
) : ViewModel() {

    /** The latest assistant answer to a user question, or `null` while on the digest stage. */
    private val questionReply = MutableStateFlow<AssistantReply?>(null)

    /** The request of the latest question, cancelled by a newer one or by [backToDigest]. */
    private var askJob: Job? = null

    /**
     * Nothing reaches the screen until all four sources have emitted; until then the default
     * AiDayUiState() holds. The date label is recomputed only when a source emits.
     */
    val state: StateFlow<AiDayUiState> = combine(
        homeRepository.home(),
        assistantRepository.digest(),
        questionReply,
        feedRepository.feed(FeedTab.News),
    ) { snapshot, digest, answer, feed ->
        AiDayUiState(
            dateLabel = dateLabelForNow(),
            snapshot = snapshot,
            reply = answer ?: digest,
            // Photo-only news, capped for the "For You" block.
            forYou = feed.filter { it.imageUrl != null }.take(2),
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AiDayUiState())

    /** Sends a non-blank [question] to the assistant and shows its answer. */
    fun ask(question: String) {
        // Blank input is ignored and the current reply stays.
        if (question.isBlank()) return
        // Each call cancels the request before it, so only the latest question sets the reply.
        askJob?.cancel()
        askJob = viewModelScope.launch { questionReply.value = assistantRepository.ask(question) }
    }

    /** Returns to the digest. */
    fun backToDigest() {
        // With null, the combined reply falls back to the digest; a pending answer is dropped.
        askJob?.cancel()
        questionReply.value = null
    }

    /** The Russian weekday, day and month (genitive) read in the device’s current time zone. */
    private fun dateLabelForNow(): String {
        val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // ordinal counts from 0 at Monday, matching the list order.
        val weekday = daysOfWeek[now.dayOfWeek.ordinal]
        // monthNumber runs 1..12, so month 3 reads index 2, "марта".
        val month = months[now.monthNumber - 1]
        return "$weekday, ${now.dayOfMonth} $month"
    }

    private companion object {
        /** Order matches [kotlinx.datetime.DayOfWeek] (Monday → Sunday). */
        val daysOfWeek = listOf(
            "понедельник", "вторник", "среда", "четверг", "пятница", "суббота", "воскресенье",
        )
        val months = listOf(
            "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря",
        )
    }
}
