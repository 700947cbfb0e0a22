package app.perch.feature.services

import app.perch.core.data.serviceRoute
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The rules the services grid rests on: whether a card can be opened, and the route the shell
 * opens for it (an external or web card goes to the browser instead, an internal one without a
 * route to the unavailable screen).
 */
class ServiceRoutesTest {
    private fun service(type: ServiceType, target: String? = null, id: String = "x", url: String? = null) =
        ServiceEntry(id, "Сервис", "apps", type, url = url, target = target)

    @Test
    fun aCardOpensWhenItHasATargetAndGetsTheRouteItsTypeAndTargetName() {
        // Internal and dashboard cards: a known target, the "surveys" alias, the id when no target.
        assertEquals("shop", serviceRoute(service(ServiceType.Internal, "shop")))
        assertEquals("survey/pulse-week", serviceRoute(service(ServiceType.Dashboard, id = "surveys")))
        assertNull(serviceRoute(service(ServiceType.Internal, "canteen")))
        assertTrue(serviceHasAvailableTarget(service(ServiceType.Internal, "canteen")))
        assertFalse(serviceHasAvailableTarget(service(ServiceType.Internal, " ", id = "shop")))

        // Chat bots: their target chat, the hotline by its id alone, no route for a malformed target.
        assertEquals("chat/c-bot", serviceRoute(service(ServiceType.ChatBot, "c-bot")))
        assertEquals("chat/c-hotline", serviceRoute(service(ServiceType.ChatBot, id = "hotline")))
        assertTrue(serviceHasAvailableTarget(service(ServiceType.ChatBot, id = "hotline")))
        assertNull(serviceRoute(service(ServiceType.ChatBot, "c-bot/../admin")))
        assertFalse(serviceHasAvailableTarget(service(ServiceType.ChatBot, id = "assistant")))

        // External and web cards: no route; open only with a plain http(s) URL.
        assertNull(serviceRoute(service(ServiceType.External, url = "https://jobs.example.com")))
        assertTrue(serviceHasAvailableTarget(service(ServiceType.Webview, url = " https://portal.example.com/hr ")))
        assertFalse(serviceHasAvailableTarget(service(ServiceType.External, url = "ftp://jobs.example.com")))
        assertFalse(serviceHasAvailableTarget(service(ServiceType.External, url = "https:// jobs.example.com")))
        assertFalse(serviceHasAvailableTarget(service(ServiceType.External)))
    }
}
