/*
 * Keeps a fixed, in-memory set of knowledge categories and articles in one mutable state flow and
 * serves it through the KnowledgeRepository contract. Readers either collect the whole state or a
 * per-article stream derived from it by id. The two suspend mutators rebuild the article list
 * through atomic updates. Because every view comes from the same flow, an acknowledgement or saved
 * toggle reaches all current collectors with no extra notification step.
 */
package app.perch.core.data

import app.perch.core.model.KnowledgeArticle
import app.perch.core.model.KnowledgeCategory
import app.perch.core.model.KnowledgeState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * Each instance owns its own seeded state, so separate instances never see each other's
 * acknowledged or saved flags, and nothing survives recreation.
 */
class MockKnowledgeRepository : KnowledgeRepository {

    /**
     * Articles point to categories by matching categoryId against a category id. The acknowledged
     * and saved flags are not set here, so they start from the KnowledgeArticle defaults.
     */
    private val state = MutableStateFlow(
        KnowledgeState(
            categories = listOf(
                KnowledgeCategory("onboarding", "Онбординг"),
                KnowledgeCategory("safety", "Охрана труда"),
                KnowledgeCategory("hr", "Кадры и выплаты"),
                KnowledgeCategory("it", "IT и доступы"),
            ),
            articles = listOf(
                KnowledgeArticle(
                    id = "a-first-day",
                    categoryId = "onboarding",
                    title = "Первый день: что нужно знать",
                    summary = "Пропуск, рабочее место, наставник и первые задачи.",
                    body = listOf(
                        "Добро пожаловать в команду! В первый день получите пропуск на стойке администратора и активируйте его в приложении на вкладке «Профиль».",
                        "Ваш наставник встретит вас у входа и проведёт по рабочим зонам: кухня, переговорные, места отдыха.",
                        "До конца первой недели пройдите вводный инструктаж по охране труда — он обязателен.",
                    ),
                    updatedLabel = "обновлено 1 июля",
                    requiresAck = false,
                ),
                KnowledgeArticle(
                    id = "a-siz",
                    categoryId = "safety",
                    title = "Регламент по СИЗ (ред. от 7 июля)",
                    summary = "Обновлённые требования к средствам защиты и допуску подрядчиков.",
                    body = listOf(
                        "С 7 июля действует новая редакция регламента по средствам индивидуальной защиты (СИЗ).",
                        "В производственных зонах обязательны каски, защитные очки и обувь с усиленным носком. Перчатки — по типу выполняемых работ.",
                        "Подрядчики допускаются на территорию только после инструктажа и отметки в журнале. Ответственный — руководитель участка.",
                    ),
                    updatedLabel = "обновлено 7 июля",
                    requiresAck = true,
                ),
                KnowledgeArticle(
                    id = "a-vacation",
                    categoryId = "hr",
                    title = "Как оформить отпуск",
                    summary = "Сроки подачи заявления, расчёт отпускных, перенос дней.",
                    body = listOf(
                        "Заявление на отпуск подаётся не позднее чем за 14 дней до его начала через раздел «Сервисы → HR-сервисы».",
                        "Отпускные начисляются за 3 календарных дня до начала отпуска.",
                        "Неиспользованные дни можно перенести по согласованию с руководителем.",
                    ),
                    updatedLabel = "обновлено 20 июня",
                    requiresAck = false,
                ),
                KnowledgeArticle(
                    id = "a-vpn",
                    categoryId = "it",
                    title = "Доступ к внутренним системам",
                    summary = "Учётная запись, VPN, сброс пароля и заявки в поддержку.",
                    body = listOf(
                        "Единая учётная запись выдаётся в первый рабочий день и подходит для всех внутренних систем.",
                        "Для удалённой работы подключите VPN по инструкции из письма от IT-поддержки.",
                        "Сброс пароля и любые проблемы с доступом — через «Сервисы → Горячая линия».",
                    ),
                    updatedLabel = "обновлено 12 июня",
                    requiresAck = false,
                ),
            ),
        ),
    )

    /**
     * The flow is typed as plain Flow, so callers get only read access through this method. A
     * StateFlow replays the current state to each new collector.
     */
    override fun state(): Flow<KnowledgeState> = state

    /**
     * Emits null for an unknown id instead of failing. Since map applies no distinct filter, a
     * change to any other article re-emits an equal value for this one.
     */
    override fun article(id: String): Flow<KnowledgeArticle?> =
        state.map { it.articles.find { a -> a.id == id } }

    override suspend fun acknowledge(id: String) {
        // update may rerun the lambda under concurrent writes, so it must stay free of side
        // effects. An unknown id, or a repeat acknowledgement, yields an equal state that
        // StateFlow does not re-emit.
        state.update { s ->
            s.copy(articles = s.articles.map { if (it.id == id) it.copy(acknowledged = true) else it })
        }
    }

    override suspend fun toggleSaved(id: String) {
        // Flips the flag rather than setting it, so two calls for the same id restore the starting
        // value.
        state.update { s ->
            s.copy(articles = s.articles.map { if (it.id == id) it.copy(saved = !it.saved) else it })
        }
    }
}
