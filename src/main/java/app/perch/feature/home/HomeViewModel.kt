/*
 * Exposes the home screen state as one StateFlow built from the home snapshot, the selected feed
 * tab and that tab's posts, plus a greeting and a Russian date label. selectTab only changes the
 * tab flow, while the other actions launch repository calls whose effects appear only through the
 * combined flows.
 */
package app.perch.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.perch.core.data.FeedRepository
import app.perch.core.data.HomeRepository
import app.perch.core.model.FeedTab
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val feedRepository: FeedRepository,
) : ViewModel() {

    private val selectedTab = MutableStateFlow(FeedTab.News)

    /**
     * combine emits nothing until all three sources have emitted, so the empty HomeUiState() is
     * shown first. The greeting and date are recomputed only when a source emits, and the sources
     * stay collected for 5 seconds after the last subscriber leaves.
     */
    val state: StateFlow<HomeUiState> =
        combine(
            homeRepository.home(),
            selectedTab,
            selectedTab.flatMapLatest { feedRepository.feed(it) },
        ) { snapshot, tab, posts ->
            HomeUiState(
                greeting = greetingForNow(),
                dateLabel = dateLabelForNow(),
                snapshot = snapshot,
                selectedTab = tab,
                posts = posts,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

    fun selectTab(tab: FeedTab) {
        selectedTab.value = tab
    }

    fun toggleLike(postId: String) {
        viewModelScope.launch { feedRepository.toggleLike(postId) }
    }

    fun acknowledge(postId: String) {
        viewModelScope.launch { feedRepository.acknowledge(postId) }
    }

    fun answerPulse(surveyId: String, optionIndex: Int) {
        viewModelScope.launch { homeRepository.answerPulse(surveyId, optionIndex) }
    }

    private fun greetingForNow(): String {
        val hour = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).hour
        // Hours 23 and 0 to 4 fall into the else branch, so 2 a.m. gives the night greeting.
        return when (hour) {
            in 5..11 -> "Доброе утро"
            in 12..17 -> "Добрый день"
            in 18..22 -> "Добрый вечер"
            else -> "Доброй ночи"
        }
    }

    private fun dateLabelForNow(): String {
        val date = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        val weekdays = listOf(
            "понедельник", "вторник", "среда", "четверг",
            "пятница", "суббота", "воскресенье",
        )
        val months = listOf(
            "января", "февраля", "марта", "апреля", "мая", "июня",
            "июля", "августа", "сентября", "октября", "ноября", "декабря",
        )
        // DayOfWeek ordinals start at Monday, so ordinal 0 picks the first name, and monthNumber
        // runs 1 to 12, so March (3) uses index 2.
        return "${weekdays[date.dayOfWeek.ordinal]}, ${date.dayOfMonth} ${months[date.monthNumber - 1]}"
    }
}
