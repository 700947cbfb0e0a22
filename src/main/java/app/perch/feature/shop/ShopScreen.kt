/*
 * Renders the points shop from three ShopViewModel flows: the screen state (loading flag, balance,
 * items, orders, achievements), a purchase message, and the id of the item being bought. The
 * selected category and the id of the open item live only in this composable. The category narrows
 * the grid, and the open id is matched against the current items on each recomposition to show
 * ItemDialog. Buying goes from the dialog's chosen options to viewModel.buy. When the purchase id
 * clears and a message is present, an effect closes the dialog so the result banner can be seen.
 * Orders and achievements appear below the grid only when non-empty.
 */
package app.perch.feature.shop

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.perch.core.model.Achievement
import app.perch.core.model.ShopBadge
import app.perch.core.model.ShopCategory
import app.perch.core.model.ShopItem
import app.perch.core.model.ShopOptionGroup
import app.perch.core.model.ShopOrder
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.PerchTheme
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.ChipRow
import app.perch.designsystem.components.CircleIcon
import app.perch.designsystem.components.LedgerRow
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.ScreenBody
import app.perch.designsystem.components.SectionTitle
import app.perch.designsystem.components.TagPill
import app.perch.feature.knowledge.CategoryChip
import app.perch.navigation.PerchIcons
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.progress_achievements
import perch.app.shared.generated.resources.progress_points_suffix
import perch.app.shared.generated.resources.progress_shop

/**
 * The points shop: the balance, items by category in a 2- or 3-column grid, an item dialog with
 * option choice and purchase, the purchase result, the user's orders and the achievements.
 */
@Composable
fun ShopScreen(
    onBack: () -> Unit,
    viewModel: ShopViewModel = koinViewModel(),
) {
    // Each of the three flows is collected separately, so a change in any of them recomposes the
    // screen.
    val state by viewModel.state.collectAsState()
    val message by viewModel.message.collectAsState()
    val purchasingItemId by viewModel.purchasingItemId.collectAsState()
    // Remembered per view model, so MessageBanner gets the same dismiss callback on every
    // recomposition instead of a new object each time.
    val clearMessage = remember(viewModel) { ShopClearMessageFunction(viewModel) }
    // A null category shows every category.
    var category by remember { mutableStateOf<ShopCategory?>(null) }
    // The id, not the item, so the dialog always shows the latest stock and price.
    var openItemId by remember { mutableStateOf<String?>(null) }

    // A purchase result closes the item dialog so the message is seen. Keyed on the purchase as
    // well: a second purchase with the same message text leaves the message unchanged.
    LaunchedEffect(message, purchasingItemId) {
        // A purchase in flight keeps purchasingItemId non-null, so the dialog stays open until it
        // ends. The effect runs only when a key changes. An old message still on screen therefore
        // does not close a dialog the user opens later.
        if (message != null && purchasingItemId == null) openItemId = null
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        // The balance pill and its trailing spacer are hidden while loading, so no balance is
        // shown before the state has one.
        BackTitleBar(stringResource(Res.string.progress_shop), onBack) {
            if (!state.isLoading) {
                BalancePill(state.balance)
                Spacer(Modifier.width(12.dp))
            }
        }

        // The banner sits above both the loading indicator and the content, so a message stays
        // visible while the screen reloads.
        message?.let { text ->
            MessageBanner(text = text, onDismiss = clearMessage)
        }

        // While loading, only the spinner is drawn. Chips, grid, orders and achievements all wait
        // for the loaded state.
        if (state.isLoading) {
            Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = PerchPalette.Grass)
            }
        } else {
            ChipRow {
                // Choosing "Все" sets the category back to null.
                CategoryChip(label = "Все", selected = category == null, onClick = { category = null })
                // Chips follow the declaration order of ShopCategory, and each one toggles the
                // remembered category that filters the grid below.
                ShopCategory.entries.forEach { entry ->
                    CategoryChip(
                        label = categoryLabel(entry),
                        selected = category == entry,
                        onClick = { category = entry },
                    )
                }
            }

            ScreenBody {
                Spacer(Modifier.height(8.dp))
                // The grid receives only the items that visibleShopItems returns for the current
                // category. The balance and purchase id are passed down so each card can colour
                // its price and show its own spinner.
                ItemGrid(
                    items = visibleShopItems(state.items, category),
                    balance = state.balance,
                    purchasingItemId = purchasingItemId,
                    onOpen = { openItemId = it.id },
                )

                // The orders section, with its title and spacing, is left out entirely when there
                // are no orders. The achievements section below follows the same rule.
                if (state.orders.isNotEmpty()) {
                    Spacer(Modifier.height(20.dp))
                    SectionTitle("Мои заказы")
                    state.orders.forEach { order ->
                        OrderRow(order)
                        Spacer(Modifier.height(8.dp))
                    }
                }

                if (state.achievements.isNotEmpty()) {
                    Spacer(Modifier.height(20.dp))
                    SectionTitle(stringResource(Res.string.progress_achievements))
                    state.achievements.forEach { achievement ->
                        AchievementRow(achievement)
                        Spacer(Modifier.height(8.dp))
                    }
                }
                Spacer(Modifier.height(20.dp))
            }
        }
    }

    // The dialog is found by id in the latest items on every recomposition. If no item has that
    // id, no dialog is drawn. purchasing is true only for this item, while busy is true for any
    // purchase in flight, so the dialog can tell its own spinner apart from a disabled button.
    state.items.firstOrNull { it.id == openItemId }?.let { item ->
        ItemDialog(
            item = item,
            balance = state.balance,
            purchasing = purchasingItemId == item.id,
            busy = purchasingItemId != null,
            onBuy = { options -> viewModel.buy(item, options) },
            onDismiss = { openItemId = null },
        )
    }
}

/** Gradient colours per category, used for the card artwork. */
private fun productTint(category: ShopCategory): ProductTint = when (category) {
    // The when covers every ShopCategory with no else branch. A new category will not compile
    // until it gets a tint here, in categoryIcon and in categoryLabel.
    ShopCategory.Merch -> ProductTint(PerchPalette.LimeLight, PerchPalette.Lime, Color(0xFF042B08))
    ShopCategory.Cert -> ProductTint(Color(0xFFFFF1B8), PerchPalette.Amber, Color(0xFF3D2E00))
    ShopCategory.Extra -> ProductTint(Color(0xFFE6DAF7), PerchPalette.Violet, Color(0xFF2A1148))
}

/**
 * The icon is drawn at the centre of the card's gradient, in the tint's content colour.
 */
private fun categoryIcon(category: ShopCategory): ImageVector = when (category) {
    ShopCategory.Merch -> PerchIcons.briefcase
    ShopCategory.Cert -> PerchIcons.document
    ShopCategory.Extra -> PerchIcons.sparkle
}

private fun categoryLabel(category: ShopCategory): String = when (category) {
    ShopCategory.Merch -> "Мерч"
    ShopCategory.Cert -> "Сертификаты"
    ShopCategory.Extra -> "Другое"
}

/**
 * The label is shown on a translucent white pill in the card's top-left corner, only for items
 * that have a badge.
 */
private fun badgeLabel(badge: ShopBadge): String = when (badge) {
    ShopBadge.New -> "Новинка"
    ShopBadge.Popular -> "Хит"
    ShopBadge.Limited -> "Лимитировано"
}

@Composable
private fun BalancePill(balance: Int) {
    // The balance is shown with the same points suffix used for prices, on a dark green pill.
    Surface(shape = CircleShape, color = PerchPalette.DarkGreen, contentColor = PerchPalette.Mint) {
        Text(
            "$balance ${stringResource(Res.string.progress_points_suffix)}",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}

/** The purchase result; it stays until closed. */
@Composable
private fun MessageBanner(text: String, onDismiss: () -> Unit) {
    // The banner spans the screen width and has a close button that calls onDismiss. Nothing else
    // in this file hides it.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
        shape = RoundedCornerShape(16.dp),
        color = PerchPalette.Mint,
        contentColor = Color(0xFF042B08),
        border = BorderStroke(1.dp, PerchPalette.LimeLight),
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets long text wrap inside the banner while keeping the close button at
            // the end of the row.
            Text(text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            IconButton(onClick = onDismiss) {
                Icon(PerchIcons.close, contentDescription = "Закрыть")
            }
        }
    }
}

/** Rows of [shopColumnCount] cards; the last row is padded with empty cells. */
@Composable
private fun ItemGrid(
    items: List<ShopItem>,
    balance: Int,
    purchasingItemId: String?,
    onOpen: (ShopItem) -> Unit,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // maxWidth is the width this grid is given, in dp, and shopColumnCount turns it into a
        // column count. The count must be at least one, because chunked rejects a size of zero.
        val columns = shopColumnCount(maxWidth.value)
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Items are split into rows of the column count. With seven items and three columns,
            // the rows hold three, three and one.
            items.chunked(columns).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Every card has weight(1f), so cards in a row share its width equally, with
                    // 10 dp between them.
                    row.forEach { item ->
                        ItemCard(
                            item = item,
                            affordable = item.canBePurchased(balance),
                            purchasing = purchasingItemId == item.id,
                            onClick = { onOpen(item) },
                            modifier = Modifier.weight(1f),
                        )
                    }
                    // The padding cells keep card widths equal across rows. In the seven-item
                    // example, the last row gets two empty spacers, so its single card takes a
                    // third of the width instead of stretching across.
                    repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
private fun ItemCard(
    item: ShopItem,
    affordable: Boolean,
    purchasing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tint is chosen by category, so every item in a category shares the same gradient and
    // icon colour.
    val tint = productTint(item.category)
    PerchCard(modifier, onClick = onClick, cornerRadius = 18.dp) {
        Column {
            // The 96 dp artwork box stacks three layers: the category icon at the centre, the
            // badge at the top left, and the purchase spinner at the top right.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(96.dp)
                    .background(Brush.linearGradient(listOf(tint.start, tint.end))),
                contentAlignment = Alignment.Center,
            ) {
                Icon(categoryIcon(item.category), contentDescription = null, tint = tint.content, modifier = Modifier.size(36.dp))
                item.badge?.let { badge ->
                    Surface(
                        modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                        shape = CircleShape,
                        color = Color.White.copy(alpha = 0.85f),
                        contentColor = tint.content,
                    ) {
                        Text(
                            badgeLabel(badge),
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
                        )
                    }
                }
                // The spinner appears only on the card whose id matches the purchase in flight.
                if (purchasing) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.TopEnd).padding(8.dp).size(18.dp),
                        color = tint.content,
                        strokeWidth = 2.dp,
                    )
                }
            }
            Column(modifier = Modifier.padding(12.dp)) {
                Text(
                    item.title,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    item.subtitle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
                // The price turns green when canBePurchased is true for the current balance, and
                // grey otherwise.
                Text(
                    "${item.pricePoints} ${stringResource(Res.string.progress_points_suffix)}",
                    color = if (affordable) PerchPalette.Grass else MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                )
                // Nothing is drawn when stockLabel returns null, which happens for unlimited
                // stock.
                stockLabel(item.stock)?.let {
                    Text(it, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}

/** No line for an unlimited (null) stock. */
private fun stockLabel(stock: Int?): String? = when {
    stock == null -> null
    // Zero stock reads as out of stock. Any other number is shown as the count left, for example 3
    // becomes "Осталось 3 шт.".
    stock == 0 -> "Нет в наличии"
    else -> "Осталось $stock шт."
}

/**
 * The item with its options. Buying needs a value for every required option, an item that
 * [canBePurchased] and no other purchase in flight ([busy]); [purchasing] shows this item's
 * purchase running.
 */
@Composable
private fun ItemDialog(
    item: ShopItem,
    balance: Int,
    purchasing: Boolean,
    busy: Boolean,
    onBuy: (Map<String, String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // Choices are remembered per item id, so opening a different item starts from an empty
    // selection. The map is keyed by option group id.
    var selected by remember(item.id) { mutableStateOf<Map<String, String>>(emptyMap()) }
    // A group passes when it is optional or has a value. With a required size group and an
    // optional colour group, an empty selection fails, and picking a size alone passes.
    val optionsChosen = item.options.all { !it.required || selected[it.id] != null }
    // busy also disables the button during this item's own purchase, so a second tap cannot start
    // a second purchase.
    val canBuy = item.canBePurchased(balance) && optionsChosen && !busy
    val suffix = stringResource(Res.string.progress_points_suffix)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(item.title) },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text(item.subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                if (item.description.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(item.description, style = MaterialTheme.typography.bodyMedium)
                }
                item.options.forEach { group ->
                    Spacer(Modifier.height(14.dp))
                    // Each tap replaces that group's entry in a new map. A choice can be changed
                    // but not cleared.
                    OptionGroup(
                        group = group,
                        value = selected[group.id],
                        onSelect = { value -> selected = selected + (group.id to value) },
                    )
                }
                Spacer(Modifier.height(14.dp))
                // The price is shown next to the current balance, so the user can compare the two
                // before buying.
                Text(
                    "${item.pricePoints} $suffix · у вас $balance",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                )
                stockLabel(item.stock)?.let {
                    Text(it, color = MaterialTheme.colorScheme.outline, style = MaterialTheme.typography.labelSmall)
                }
                // This warning compares balance and price directly. It is separate from
                // canBePurchased, which decides whether the button is enabled.
                if (balance < item.pricePoints) {
                    Text(
                        "Недостаточно баллов",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            Surface(
                onClick = { onBuy(selected) },
                enabled = canBuy,
                shape = CircleShape,
                color = if (canBuy || purchasing) PerchPalette.DarkGreen else MaterialTheme.colorScheme.surfaceContainerHigh,
                contentColor = if (canBuy || purchasing) PerchPalette.Mint else MaterialTheme.colorScheme.outline,
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // While purchasing, the label is replaced by a spinner and "Оформляем…".
                    // Otherwise the button shows the price with the points suffix.
                    if (purchasing) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = PerchPalette.Mint,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text("Оформляем…", style = MaterialTheme.typography.labelLarge)
                    } else {
                        Text("Купить за ${item.pricePoints} $suffix", style = MaterialTheme.typography.labelLarge)
                    }
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Отмена") }
        },
    )
}

@Composable
private fun OptionGroup(group: ShopOptionGroup, value: String?, onSelect: (String) -> Unit) {
    // Required groups are marked with a trailing asterisk. The same required flag drives the
    // optionsChosen check in ItemDialog.
    Text(
        if (group.required) "${group.title} *" else group.title,
        modifier = Modifier.padding(bottom = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
    )
    // Values wrap onto new lines when they do not fit the dialog's width.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        group.values.forEach { option ->
            val chosen = option == value
            Surface(
                onClick = { onSelect(option) },
                shape = CircleShape,
                color = if (chosen) PerchPalette.LimeLight else MaterialTheme.colorScheme.surfaceContainerLowest,
                contentColor = if (chosen) Color(0xFF042B08) else MaterialTheme.colorScheme.onSurfaceVariant,
                border = BorderStroke(
                    1.5.dp,
                    color = if (chosen) PerchPalette.Grass else MaterialTheme.colorScheme.outlineVariant,
                ),
            ) {
                Text(
                    option,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

/**
 * Shows one ledger line per order: the item title, a detail line, the points spent and the status
 * pill.
 */
@Composable
private fun OrderRow(order: ShopOrder) {
    // Option values only: the order keeps option ids, not their titles.
    val details = listOf(order.dateLabel) + order.selectedOptions.values
    // With option values M and black, the detail reads the date label, then " · M · black". An
    // order without options shows the date label alone.
    LedgerRow(order.itemTitle, details.joinToString(" · ")) {
        Column(horizontalAlignment = Alignment.End) {
            // The price is prefixed with a minus sign, because orders list points spent.
            Text(
                "−${order.pricePoints}",
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
            )
            // Every status, whatever its text, uses the success colours.
            TagPill(
                order.status,
                PerchTheme.extra.successContainer,
                PerchTheme.extra.onSuccessContainer,
                verticalPadding = 2.dp,
                horizontalPadding = 8.dp,
            )
        }
    }
}

/** Unlocked achievements get the lime badge; locked ones are greyed. */
@Composable
private fun AchievementRow(achievement: Achievement) {
    PerchCard(Modifier.fillMaxWidth(), shadowElevation = 0.dp) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon, its colours and its content description all switch on the unlocked flag,
            // so screen readers hear the state as well.
            CircleIcon(
                if (achievement.unlocked) PerchIcons.check else PerchIcons.star,
                color = if (achievement.unlocked) PerchPalette.Lime else MaterialTheme.colorScheme.surfaceContainerHigh,
                contentColor = if (achievement.unlocked) Color(0xFF042B08) else MaterialTheme.colorScheme.outline,
                padding = 6.dp,
                size = 18.dp,
                contentDescription = if (achievement.unlocked) "Получено" else "Не получено",
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                // The title is dimmed for locked achievements. The hint stays in the outline
                // colour either way.
                Text(
                    achievement.title,
                    color = if (achievement.unlocked) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    achievement.hint,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
