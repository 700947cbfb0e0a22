package app.perch

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.runComposeUiTest

import app.perch.core.data.MockTenantConfigRepository
import app.perch.core.data.TenantConfigRepository
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType
import app.perch.core.tenant.defaultTenantConfig

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.runBlocking

/** Jobs of the shell: a tab or card leads to the screen of its route, through [App]. */
@OptIn(ExperimentalTestApi::class)
class AppRoutesTest : MockAppTest() {
    /**
     * Every enabled card with a target leaves the grid for the screen of its route (learning, the
     * weekly pulse, the hotline's chat, the colleagues); an internal service with no route of its
     * own gets the unavailable screen; the external card without a URL stays disabled.
     */
    @Test
    fun servicesGridOpensEachEnabledService() = runComposeUiTest {
        val canteen = ServiceEntry("canteen", "Столовая", "restaurant", ServiceType.Internal, subtitle = "Меню на неделю")
        val tenant = koin.get<TenantConfigRepository>() as MockTenantConfigRepository
        runBlocking { tenant.updateServices(defaultTenantConfig.services + canteen) }
        setContent { App() }
        // Card subtitle (the learning and directory titles are blank) -> text of the screen it opens.
        val cards = listOf(
            "Курсы, инструкции и тесты" to "Назначенные",
            "Пульс команды и обратная связь" to "Пульс недели",
            "Помощь и конфиденциальные обращения" to "Опишите вопрос",
            "Контакты и команды коллег" to "Антон Белов",
            "Меню на неделю" to "Сервис недоступен",
        )
        for ((subtitle, shows) in cards) {
            clickText("Сервисы")
            clickText(subtitle)
            waitUntil(timeoutMillis = 5_000) { countText(subtitle) == 0 }
            awaitText(shows)
        }
        clickText("Сервисы")
        awaitText("Подключите карьерный портал")
        onNode(hasText("Подключите карьерный портал", substring = true)).assertIsNotEnabled()
        assertEquals(1, countText("Не подключено"))
    }

    /** A story of the Home strip opens in the viewer, which plays on to its poll. */
    @Test
    fun storyOpensFromTheHomeStrip() = runComposeUiTest {
        setContent { App() }
        clickText("Новости", substring = false)
        awaitText("Какой формат новостей удобнее?")
        clickText("Рассылка", substring = false)
        awaitText("Спасибо за ответ!")
    }

    /**
     * Tapping an option of the weekly pulse answers it (the card leaves Home) and opens its survey
     * with that option given, so the survey starts at its second question.
     */
    @Test
    fun pulseAnswerOpensItsSurveyWithTheOptionPreselected() = runComposeUiTest {
        setContent { App() }
        clickText("🙂", substring = false)
        clickText("Начать", substring = false)
        awaitText("Насколько вероятно, что вы порекомендуете")
        assertEquals(0, countText("Как прошла ваша неделя?"))
        clickText("Главная")
        awaitText("Планёрка отдела")
        assertEquals(0, countText("Как прошла ваша неделя?"))
    }
}
