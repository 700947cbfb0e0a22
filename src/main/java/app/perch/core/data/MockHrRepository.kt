/*
 * Keeps an in-memory HR state with a vacation balance and a list of requests, and adds new
 * requests locally. submit prepends a request built from the chosen kind and detail. Collectors of
 * state() see the new list at once, and nothing outside the instance is changed.
 */
package app.perch.core.data

import app.perch.core.model.HrRequest
import app.perch.core.model.HrRequestKind
import app.perch.core.model.HrRequestStatus
import app.perch.core.model.HrState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** In-memory HR fixture with local request submission. */
class MockHrRepository : HrRepository {
    /**
     * Starts at 18 of 28 vacation days left with two requests. submit never changes the day
     * counts.
     */
    private val mutableState = MutableStateFlow(
        HrState(
            vacationDaysLeft = 18,
            vacationDaysTotal = 28,
            requests = listOf(
                HrRequest(
                    id = "h1",
                    kind = HrRequestKind.Certificate,
                    title = "Справка 2-НДФЛ",
                    detail = "Для ипотеки, за 2025 год",
                    dateLabel = "3 июля",
                    status = HrRequestStatus.Approved,
                ),
                HrRequest(
                    id = "h2",
                    kind = HrRequestKind.Vacation,
                    title = "Заявление на отпуск",
                    detail = "14 дней, с 4 по 17 августа",
                    dateLabel = "1 июля",
                    status = HrRequestStatus.InReview,
                ),
            ),
        ),
    )

    override fun state(): Flow<HrState> = mutableState

    override suspend fun submit(kind: HrRequestKind, detail: String) {
        // The id comes from the list size at the time of the update, so a first submit over the
        // two seeded requests gives "h-3". A blank detail is stored as "—". Each new request
        // starts as Submitted with the date label "сегодня".
        mutableState.update { current ->
            val request = HrRequest(
                id = "h-${current.requests.size + 1}",
                kind = kind,
                title = kind.title(),
                detail = detail.ifBlank { "—" },
                dateLabel = "сегодня",
                status = HrRequestStatus.Submitted,
            )
            // Putting the new request at the front keeps the list ordered newest first.
            current.copy(requests = listOf(request) + current.requests)
        }
    }

    /**
     * The when covers every kind listed here, so adding a new HrRequestKind value will not compile
     * until it gets a title.
     */
    private fun HrRequestKind.title(): String = when (this) {
        HrRequestKind.Vacation -> "Заявление на отпуск"
        HrRequestKind.DayOff -> "Заявление на отгул"
        HrRequestKind.SickLeave -> "Больничный лист"
        HrRequestKind.Certificate -> "Заказ справки"
    }
}
