/*
 * Draws the home settings screen from the view model's layout state. The widget list changes only
 * when viewModel.layout emits a new value, because no local copy of the order is kept. Taps either
 * launch command objects against HomeLayoutRepository in a composition-scoped coroutine, or call
 * the view model directly to show a widget and to reset. AiDaySwitchRow reads the layout and the
 * tenant config straight from their repositories and combines them to decide whether its switch
 * can be turned on. WidgetRow only renders a row and forwards its callbacks.
 */
package app.perch.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.perch.core.data.HomeLayoutRepository
import app.perch.core.data.TenantConfigRepository
import app.perch.core.model.HomeLayout
import app.perch.core.model.HomeWidgetIds
import app.perch.core.tenant.defaultTenantConfig
import app.perch.designsystem.PerchPalette
import app.perch.designsystem.components.BackTitleBar
import app.perch.designsystem.components.PerchCard
import app.perch.designsystem.components.PillButton
import app.perch.designsystem.components.ScreenBody
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Home settings: every widget of the layout, hidden ones included, with buttons to move it up or
 * down and to hide or show it; the AI Day switch; and a reset to the default layout.
 */
@Composable
fun HomeSettingsScreen(
    onBack: () -> Unit,
    viewModel: HomeSettingsViewModel = koinViewModel(),
) {
    // collectAsState with no initial value needs a StateFlow, so the very first frame already has
    // a layout to draw.
    val layout by viewModel.layout.collectAsState()
    // The command objects below write through this repository, which koinInject resolves from the
    // Koin graph.
    val repository = koinInject<HomeLayoutRepository>()
    // The writes are cancelled if the screen leaves the composition before they finish.
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        BackTitleBar("Настройки главной", onBack)

        ScreenBody {
            // Iterates the full order rather than a filtered list, so hidden widgets keep their
            // place and can still be moved or shown again.
            layout.order.forEachIndexed { index, widgetId ->
                val hidden = widgetId in layout.hidden
                // With an order of three widgets, lastIndex is 2: index 0 gets only the down
                // arrow, index 1 gets both and index 2 gets only the up arrow, while a single
                // widget gets neither. The hidden flag is captured for each row when it is
                // composed. Showing a widget goes through viewModel.setHidden, while hiding
                // launches HideWidget against the repository.
                WidgetRow(
                    title = homeWidgetTitle(widgetId),
                    hidden = hidden,
                    canMoveUp = index > 0,
                    canMoveDown = index < layout.order.lastIndex,
                    onMoveUp = { scope.launch { MoveWidgetBackward(repository, widgetId)() } },
                    onMoveDown = { scope.launch { MoveWidgetForward(repository, widgetId)() } },
                    onToggleHidden = {
                        if (hidden) viewModel.setHidden(widgetId, false)
                        else scope.launch { HideWidget(repository, widgetId)() }
                    },
                )
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(8.dp))
            // Collects its own flows, so it can update independently of this screen's view model.
            AiDaySwitchRow()
            Spacer(Modifier.height(16.dp))

            // Reset is handed to viewModel.reset with no confirmation step, and the list redraws
            // from the next layout emission.
            Surface(
                onClick = viewModel::reset,
                modifier = Modifier.fillMaxWidth(),
                shape = CircleShape,
                color = PerchPalette.DarkGreen,
                contentColor = PerchPalette.Mint,
            ) {
                Text(
                    "Сбросить настройки",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
            Spacer(Modifier.height(20.dp))
        }
    }
}

/**
 * Stateless row: the title dims and a hidden note appears when hidden, the arrows follow canMoveUp
 * and canMoveDown, and the pill label flips between show and hide. Every action goes back to the
 * caller.
 */
@Composable
private fun WidgetRow(
    title: String,
    hidden: Boolean,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onToggleHidden: () -> Unit,
) {
    PerchCard(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(start = 14.dp, end = 10.dp, top = 6.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title column whatever width the arrows and pill leave, so long
            // titles wrap instead of pushing the buttons out.
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    color = if (hidden) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
                )
                if (hidden) {
                    Text(
                        "Скрыт с главной",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            IconButton(onClick = onMoveUp, enabled = canMoveUp) {
                // Putting the title in the content description lets screen readers tell each row's
                // arrows apart.
                Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Выше: $title")
            }
            IconButton(onClick = onMoveDown, enabled = canMoveDown) {
                Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Ниже: $title")
            }
            Spacer(Modifier.width(4.dp))
            PillButton(if (hidden) "Показать" else "Скрыть", onClick = onToggleHidden)
        }
    }
}

/**
 * The AI Day switch. It writes through [AiDayUpdate], so it stays off while the tenant has the AI
 * assistant module disabled; turning it off is always possible.
 */
@Composable
internal fun AiDaySwitchRow() {
    val layoutRepository = koinInject<HomeLayoutRepository>()
    val tenantRepository = koinInject<TenantConfigRepository>()
    // Keyed on the repository, remember keeps one flow across recompositions. If layout() returned
    // a new flow on each call, collectAsState would otherwise restart collection every time.
    val layoutFlow = remember(layoutRepository) { layoutRepository.layout() }
    val configFlow = remember(tenantRepository) { tenantRepository.config() }
    // Until each repository first emits, the row shows the default layout and config, so it can
    // briefly differ from what is stored.
    val layout by layoutFlow.collectAsState(HomeLayout(HomeWidgetIds.default))
    val config by configFlow.collectAsState(defaultTenantConfig)
    // The module is looked up by the string key "aiAssistant".
    val assistantEnabled = config.isModuleEnabled("aiAssistant")
    val scope = rememberCoroutineScope()

    PerchCard(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    "AI Day на главной",
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Text(
                    if (assistantEnabled) "Дайджест дня и ответы помощника" else "AI-помощник отключён",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // With the module off and aiDay off, the switch is disabled. With the module off but
            // aiDay on, it stays enabled so it can be turned off, which passes enabled as false to
            // AiDayUpdate. checked follows layout.aiDay only, so the switch moves when the
            // repository emits, not on the tap itself.
            Switch(
                checked = layout.aiDay,
                onCheckedChange = { enabled ->
                    scope.launch { AiDayUpdate(layoutRepository, enabled, assistantEnabled)() }
                },
                enabled = assistantEnabled || layout.aiDay,
            )
        }
    }
}
