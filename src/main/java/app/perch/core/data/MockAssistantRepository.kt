/*
 * Builds assistant replies out of notification, home, points and search data. digest() combines
 * the unread count and home state into a summary plus actions, and re-emits whenever either source
 * emits. ask() normalises the question and checks keyword groups in a fixed order, where the first
 * match wins. It answers with one digest snapshot, the current points balance, a fixed pulse
 * reply, or up to three search hits.
 */
package app.perch.core.data

import app.perch.core.model.AssistantAction
import app.perch.core.model.AssistantReply

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

/**
 * Mock assistant: answers by routing the user's question to the data layer (search + digest inputs).
 */
class MockAssistantRepository(
    private val notifications: NotificationsRepository,
    private val home: HomeRepository,
    private val points: PointsRepository,
    private val search: SearchRepository,
) : AssistantRepository {

    /** Digest built from the current unread count and home state. */
    override fun digest(): Flow<AssistantReply> =
        combine(notifications.unreadCount(), home.home()) { unread, home ->
            val parts = mutableListOf<String>()
            if (unread > 0) {
                // plural picks the noun form that agrees with the count, so 1 and 21 take the
                // first form, 3 takes the second, and 5 or 12 take the third.
                parts += "у вас $unread ${unread.plural("новое уведомление", "новых уведомления", "новых уведомлений")}"
            }
            home.deadline?.let { parts += "«${it.title}» — ${it.detailsLabel.lowercase()}" }
            home.pulse?.let { parts += "минутный пульс-опрос ждёт ответа" }

            // When there are no unread items, no deadline and no pulse, parts stays empty and a
            // fixed calm message replaces the joined summary.
            val summary = if (parts.isEmpty()) {
                "Всё спокойно: новых уведомлений нет, дедлайнов тоже. Отличный день, чтобы " +
                    "заглянуть в базу знаний или поблагодарить коллегу 😉"
            } else {
                "Пока вас не было — ${parts.joinToString("; ")}."
            }

            val actions = buildList {
                if (home.deadline != null) add(AssistantAction("Пройти обучение", "learning", primary = true))
                // isEmpty() is evaluated on the list being built. Notifications becomes primary
                // only when no deadline action was added first, so at most one action is primary.
                if (unread > 0) add(AssistantAction("Уведомления", "notifications", primary = isEmpty()))
                add(AssistantAction("Магазин", "shop"))
            }
            AssistantReply(summary, actions)
        }

    override suspend fun ask(question: String): AssistantReply {
        // Lowercasing makes keyword checks case-insensitive. The search fallback still receives
        // the original, untrimmed question.
        val q = question.trim().lowercase()
        // A blank question gets the plain digest, which is not copied with fromQuestion = true.
        if (q.isEmpty()) return digest().first()

        // Matching is by substring, so "балл" also catches longer word forms. A question that hits
        // two groups is answered by the earlier one.
        return when {
            // Digest-style questions
            listOf("пропустил", "что нового", "дайджест", "сводка").any { it in q } ->
                digest().first().copy(fromQuestion = true)

            // Balance / shop
            listOf("балл", "баланс", "потратить").any { it in q } -> {
                // first() reads the current balance once, suspending until the points flow emits.
                val balance = points.points().first().balance
                AssistantReply(
                    text = "На вашем счету $balance баллов. Потратить можно в магазине мерча — " +
                        "или заработать ещё: курсы и признания коллег приносят баллы.",
                    actions = listOf(
                        AssistantAction("В магазин", "shop", primary = true),
                        AssistantAction("Курсы", "learning"),
                    ),
                    fromQuestion = true,
                )
            }

            // Pulse / surveys
            listOf("опрос", "пульс", "enps").any { it in q } ->
                AssistantReply(
                    text = "Пульс недели на главной — займёт меньше минуты. Результаты команды " +
                        "смотрите на дашборде eNPS.",
                    actions = listOf(AssistantAction("Дашборд eNPS", "survey-dashboard/pulse-week", primary = true)),
                    fromQuestion = true,
                )

            // Fallback: route the whole question to search and surface real results from the data layer.
            else -> {
                val grouped = search.search(question)
                // Results from all groups are flattened in group order and cut to three. The first
                // one becomes the primary action.
                val results = grouped.flatMap { it.results }.take(3)
                if (results.isEmpty()) {
                    AssistantReply(
                        text = "Пока не нашла ничего по запросу «$question». Попробуйте спросить " +
                            "про курсы, коллег, документы или баллы — а скоро я научусь отвечать " +
                            "на любые вопросы по базе знаний.",
                        fromQuestion = true,
                    )
                } else {
                    AssistantReply(
                        text = "Вот что нашлось по запросу «$question»:",
                        actions = results.mapIndexed { i, r ->
                            AssistantAction(r.title, r.route, primary = i == 0)
                        },
                        fromQuestion = true,
                    )
                }
            }
        }
    }

    private fun Int.plural(one: String, few: String, many: String): String {
        val mod100 = this % 100
        // Counts ending in 11–14 always take the many form, so 12 and 112 give many even though 12
        // ends in 2.
        if (mod100 in 11..14) return many
        return when (this % 10) {
            1 -> one
            in 2..4 -> few
            else -> many
        }
    }
}
