/*
 * Declares the shop contract and a fixed seed state. state() streams ShopState. purchase suspends
 * and is given the caller's current balance along with chosen option values, then returns a
 * PurchaseResult. defaultShopState builds eight catalog items, one sample order and four
 * achievements, using Russian display text.
 */
package app.perch.core.data

import app.perch.core.model.Achievement
import app.perch.core.model.ShopBadge
import app.perch.core.model.ShopCategory
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOptionGroup
import app.perch.core.model.ShopOrder
import app.perch.core.model.ShopState

import kotlinx.coroutines.flow.Flow

interface ShopRepository {
    fun state(): Flow<ShopState>
    /**
     * selectedOptions defaults to an empty map, so callers can leave it out.
     */
    suspend fun purchase(itemId: String, currentBalance: Int, selectedOptions: Map<String, String> = emptyMap()): PurchaseResult
}

/**
 * Prices range from 90 to 1,500, and sortOrder rises by 10, from 10 to 80, in list order. dayoff
 * and coffee give no stock, while every other item sets a count. Only hoodie and cap declare
 * option groups. The sample order's itemId "hoodie" matches a catalog item. Achievements a1 and a2
 * pass true as their last argument, and a3 and a4 pass false.
 */
fun defaultShopState() = ShopState(
    items = listOf(
        ShopItem("hoodie", "Худи Perch", "Мягкий хлопок и вышитый логотип", 990, ShopCategory.Merch, description = "Тёплое худи свободного кроя для команды Perch.", badge = ShopBadge.Popular, stock = 8, options = listOf(ShopOptionGroup("size", "Размер", listOf("S", "M", "L", "XL")), ShopOptionGroup("color", "Цвет", listOf("Графит", "Мятный"))), sortOrder = 10),
        ShopItem("mug", "Кружка", "Керамика, 350 мл", 190, ShopCategory.Merch, description = "Матовая керамическая кружка с фирменной символикой.", badge = ShopBadge.New, stock = 16, sortOrder = 20),
        ShopItem("cap", "Кепка", "Хлопок, регулируемая", 250, ShopCategory.Merch, description = "Лёгкая кепка с регулируемой застёжкой.", badge = ShopBadge.Limited, stock = 5, options = listOf(ShopOptionGroup("color", "Цвет", listOf("Графит", "Мятный", "Молочный"))), sortOrder = 30),
        ShopItem("bottle", "Термокружка", "Сталь, 500 мл", 490, ShopCategory.Merch, description = "Держит напиток горячим или холодным во время смены.", stock = 11, sortOrder = 40),
        ShopItem("powerbank", "Пауэрбанк", "10 000 мА·ч", 700, ShopCategory.Extra, description = "Компактный аккумулятор с двумя разъёмами зарядки.", badge = ShopBadge.Limited, stock = 4, sortOrder = 50),
        ShopItem("dayoff", "Дополнительный выходной", "Сертификат на один день отдыха", 1_500, ShopCategory.Cert, description = "Согласуйте дату с руководителем и используйте сертификат в течение года.", sortOrder = 60),
        ShopItem("coffee", "Кофе за наш счёт", "Сертификат в любую точку", 120, ShopCategory.Cert, description = "Электронный сертификат на любимый напиток.", badge = ShopBadge.Popular, sortOrder = 70),
        ShopItem("stickers", "Стикерпак", "Набор из 12 стикеров", 90, ShopCategory.Extra, description = "Яркий набор виниловых стикеров Perch.", badge = ShopBadge.New, stock = 24, sortOrder = 80),
    ),
    orders = listOf(ShopOrder("o1", "Худи Perch", 990, "20 июня", "В пути", itemId = "hoodie")),
    achievements = listOf(
        Achievement("a1", "Первый шаг", "Завершить первый курс", true),
        Achievement("a2", "Командный игрок", "5 признаний коллегам", true),
        Achievement("a3", "Активист", "10 идей в банке идей", false),
        Achievement("a4", "Наставник", "Помочь новичку в онбординге", false),
    ),
)
