/*
 * Drives the shop, progress, kudos and profile view models against the mock-mode Koin graph that
 * MockViewModelTest provides. Each test first subscribes to the state flows it reads, then calls
 * an action on one view model and reads the result from another view model or from a repository.
 * The expected numbers follow from the mock seed.
 */
package app.perch.feature

import app.perch.MockViewModelTest
import app.perch.core.data.FeedRepository
import app.perch.core.model.FeedTab
import app.perch.di.appModule
import app.perch.feature.profile.EditProfileViewModel
import app.perch.feature.profile.ProfileViewModel
import app.perch.feature.progress.ProgressViewModel
import app.perch.feature.recognition.KudosViewModel
import app.perch.feature.shop.ShopViewModel

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

/**
 * The issue 6 jobs that live in view models, end to end in mock mode: each view model comes from
 * Koin started with [appModule], so the singleton repositories it shares with the others are the
 * app's own.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MockModeJobsTest : MockViewModelTest() {
    @Test
    fun progressShowsBalanceAndHistoryIncludingAShopPurchase() = runTest {
        val progress = koin.get<ProgressViewModel>()
        val shop = koin.get<ShopViewModel>()
        subscribe(progress.state)
        subscribe(shop.state)
        // The mock seed starts at 1,240 points with four history entries.
        assertEquals(1_240, progress.state.value!!.balance)
        assertEquals(4, progress.state.value!!.transactions.size)

        // The mug costs 190, so 1,240 − 190 = 1,050 is expected below.
        shop.buy(shop.state.value.items.first { it.id == "mug" })

        val points = progress.state.value!!
        assertEquals(1_050, points.balance)
        // The newest transaction comes first, titled with the item name and carrying a negative
        // amount.
        assertEquals("Кружка" to -190, points.transactions.first().let { it.title to it.amount })
    }

    @Test
    fun buyingTwoItemsOneWithOptionsLowersBalanceAndAddsOrders() = runTest {
        val shop = koin.get<ShopViewModel>()
        subscribe(shop.state)
        val items = shop.state.value.items

        shop.buy(items.first { it.id == "mug" })
        shop.buy(items.first { it.id == "hoodie" }, mapOf("size" to "M", "color" to "Мятный"))

        val state = shop.state.value
        // Mug 190 plus hoodie 990 leaves 60 of the 1,240 points.
        assertEquals(1_240 - 190 - 990, state.balance)
        // Newest order first: the new hoodie, then the mug, then the one seeded order.
        assertEquals(listOf("hoodie", "mug", "hoodie"), state.orders.map { it.itemId })
        // The selected options are stored on the order as the same map.
        assertEquals(mapOf("size" to "M", "color" to "Мятный"), state.orders.first().selectedOptions)
        assertEquals("«Худи Perch» — заказ оформлен", shop.message.value)
    }

    @Test
    fun purchaseWithTooFewPointsIsRefusedWithItsMessage() = runTest {
        val shop = koin.get<ShopViewModel>()
        subscribe(shop.state)

        shop.buy(shop.state.value.items.first { it.id == "dayoff" })

        // dayoff costs more than 1,240, so the purchase is refused with this message.
        assertEquals("Недостаточно баллов", shop.message.value)
        assertEquals(1_240, shop.state.value.balance)
        // The balance and the single seeded order are left unchanged.
        assertEquals(1, shop.state.value.orders.size)
    }

    @Test
    fun sendingKudosLowersTheBudgetAndPostsToTheRecognitionFeed() = runTest {
        val kudos = koin.get<KudosViewModel>()
        subscribe(kudos.state)
        val colleague = kudos.state.value.colleagues.first()

        kudos.send(colleague.name, "Командная работа", "Спасибо за помощь со сменой", 30)

        assertTrue(kudos.sent.value)
        // The 30 bonus points come out of the monthly budget.
        assertEquals(kudos.monthlyBudget - 30, kudos.state.value.budget)
        val feed = koin.get<FeedRepository>()
        val post = feed.feed(FeedTab.Recognition).first().first()
        // The new kudos is first in the Recognition feed, titled with the colleague's name.
        assertEquals("${colleague.name} — спасибо!", post.title)

        // The same text to another colleague is a post of its own: a like on one leaves the other.
        kudos.send(kudos.state.value.colleagues[1].name, "Командная работа", "Спасибо за помощь со сменой", 0)
        feed.toggleLike(post.id)
        // The newer kudos, to the second colleague, is first with 0 likes; the liked post comes
        // second with 1.
        assertEquals(listOf(0, 1), feed.feed(FeedTab.Recognition).first().take(2).map { it.likeCount })
    }

    @Test
    fun savedPhoneAndAboutShowOnTheProfile() = runTest {
        val edit = koin.get<EditProfileViewModel>()
        val profile = koin.get<ProfileViewModel>()
        subscribe(profile.state)
        val email = profile.state.value.profile!!.email
        var done = false

        // Phone and about are passed with spaces around them; the profile shows them trimmed.
        edit.save(" +7 999 123-45-67 ", email, " Веду сменные планёрки ", onDone = { done = true })

        assertTrue(done)
        val shown = profile.state.value.profile!!
        assertEquals("+7 999 123-45-67", shown.phone)
        assertEquals("Веду сменные планёрки", shown.about)
        // The email is passed back as it was shown and stays unchanged.
        assertEquals(email, shown.email)
    }
}
