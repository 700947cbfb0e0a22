/*
 * Shows the tenant's configured services as a grid of tappable cards, plus a placeholder screen
 * for a service that cannot be opened. Both screens get TenantConfigRepository from Koin and
 * collect its config flow, starting from defaultTenantConfig until the first emission. Each card
 * checks with serviceHasAvailableTarget whether its service has a usable target. The result
 * decides whether the card accepts clicks and which corner badge it shows. Colours come from
 * hashing the service id, so a service keeps the same tint in the grid and on the placeholder
 * screen. Image URLs go through the same http(s) check as web targets, and a gradient fallback
 * fills the visual whenever no image can be shown.
 */
package app.perch.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.perch.core.data.TenantConfigRepository
import app.perch.core.model.ServiceEntry
import app.perch.core.model.ServiceType
import app.perch.core.tenant.defaultTenantConfig
import app.perch.navigation.PerchIcons
import coil3.compose.SubcomposeAsyncImage
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import perch.app.shared.generated.resources.Res
import perch.app.shared.generated.resources.nav_back
import perch.app.shared.generated.resources.nav_services
import perch.app.shared.generated.resources.service_chat_badge
import perch.app.shared.generated.resources.service_dashboard_badge
import perch.app.shared.generated.resources.service_default_subtitle
import perch.app.shared.generated.resources.service_external_badge
import perch.app.shared.generated.resources.service_unavailable_badge
import perch.app.shared.generated.resources.service_unavailable_body
import perch.app.shared.generated.resources.service_unavailable_title
import perch.app.shared.generated.resources.service_web_badge

/**
 * Compared against the raw dp value of the grid box's maxWidth: at 600 or more the grid uses 3
 * columns, below it uses 2.
 */
private const val ExpandedServiceGridWidthDp = 600f
/**
 * Caps the grid's width on wide screens. With 20dp side padding and two 12dp gaps, three columns
 * get (780 - 40 - 24) / 3 ≈ 238.7dp each.
 */
private val ServiceGridMaxWidth = 780.dp
/**
 * Fixed so every row lines up. The visual takes 106dp, leaving 112dp for the padded title and
 * subtitle, each capped at two lines.
 */
private val ServiceCardHeight = 218.dp
private val ServiceVisualHeight = 106.dp

/**
 * Each entry pairs a light container colour, used in the fallback gradient, with a darker content
 * colour for the icon. The list size is the divisor in serviceTint.
 */
private val ServiceTints = listOf(
    ServiceTint(Color(0xFFEDEAFE), Color(0xFF3B3696)),
    ServiceTint(Color(0xFFD8F3E3), Color(0xFF0B4A2C)),
    ServiceTint(Color(0xFFFCEED2), Color(0xFF6E4E0A)),
    ServiceTint(Color(0xFFDDE9FB), Color(0xFF173E6E)),
    ServiceTint(Color(0xFFFBE7EF), Color(0xFF7A2E4D)),
)

// Accepts only trimmed http(s) URLs without inner whitespace and with a non-blank host part.
fun normalizeServiceHttpUrl(value: String?): String? {
    // Null, empty or whitespace-only input returns null. Otherwise the trimmed string is what gets
    // returned, not the raw value.
    val url = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    if (url.any { it.isWhitespace() }) return null
    if (!url.startsWith("https://", ignoreCase = true) && !url.startsWith("http://", ignoreCase = true)) {
        return null
    }
    val host = url.substringAfter("://", "").substringBefore('/')
    return if (host.isNotBlank()) url else null
}

/**
 * This `when` has no else branch, so adding a ServiceType value forces a decision here.
 */
fun serviceHasAvailableTarget(service: ServiceEntry): Boolean = when (service.type) {
    ServiceType.External, ServiceType.Webview -> normalizeServiceHttpUrl(service.url) != null
    // A chat service needs a non-blank target, except that the id "hotline" counts as available
    // even without one.
    ServiceType.ChatBot -> !service.target.isNullOrBlank() || service.id == "hotline"
    // The id is used only when target is null. A non-null blank target is not replaced by the id,
    // so target "" makes the service unavailable.
    ServiceType.Internal, ServiceType.Dashboard -> (service.target ?: service.id).isNotBlank()
}

@Composable
fun ServicesScreen(
    onOpenService: (ServiceEntry) -> Unit = {},
) {
    val repository = koinInject<TenantConfigRepository>()
    // Keyed on the repository so recomposition reuses one flow instead of calling config() again.
    // A new flow would restart collection.
    val configFlow = remember(repository) { repository.config() }
    val config by configFlow.collectAsState(defaultTenantConfig)
    // Disabled services are dropped entirely. Enabled services without a usable target stay in the
    // list and are shown as non-clickable cards.
    val services = config.services.filter { service -> config.isServiceEnabled(service) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Text(
            text = stringResource(Res.string.nav_services),
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(horizontal = 22.dp, vertical = 16.dp),
        )

        // weight(1f) gives the grid the space left under the header. The box exposes maxWidth,
        // which picks the column count.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The column count comes from the uncapped box width. A 900dp box therefore gets 3
            // columns inside a grid capped at 780dp and centred at the top.
            LazyVerticalGrid(
                columns = GridCells.Fixed(serviceGridColumnCount(maxWidth.value)),
                modifier = Modifier
                    .fillMaxSize()
                    .widthIn(max = ServiceGridMaxWidth)
                    .align(Alignment.TopCenter),
                contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Items are keyed by service id, so ids must be unique within the list; Compose
                // lazy layouts reject duplicate keys.
                items(services.size, key = { index -> services[index].id }) { index ->
                    val service = services[index]
                    // Unavailable cards are disabled, so onOpenService only fires for services
                    // that passed serviceHasAvailableTarget.
                    ServiceCard(entry = service, onClick = { onOpenService(service) })
                }
            }
        }
    }
}

@Composable
fun UnavailableServiceScreen(serviceId: String, onBack: () -> Unit) {
    val repository = koinInject<TenantConfigRepository>()
    val configFlow = remember(repository) { repository.config() }
    val config by configFlow.collectAsState(defaultTenantConfig)
    // This is null when the id is not in the config, including before the first emission replaces
    // defaultTenantConfig. The title then falls back to the services label, and the icon falls
    // back to the generic services icon.
    val service = config.services.firstOrNull { it.id == serviceId }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(PerchIcons.back, contentDescription = stringResource(Res.string.nav_back))
            }
            Text(
                text = service?.title ?: stringResource(Res.string.nav_services),
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .widthIn(max = 480.dp),
                shape = RoundedCornerShape(24.dp),
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                tonalElevation = 0.dp,
                shadowElevation = 1.dp,
            ) {
                Column(
                    modifier = Modifier.padding(28.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(150.dp)
                            .clip(RoundedCornerShape(20.dp)),
                    ) {
                        // The tint is derived from serviceId rather than the entry, so the
                        // placeholder matches the card colour even when the service is missing
                        // from the config.
                        ServiceVisualFallback(
                            icon = serviceIcon(service?.icon ?: "apps"),
                            tint = serviceTint(serviceId),
                        )
                    }
                    Spacer(Modifier.height(18.dp))
                    Text(
                        text = stringResource(Res.string.service_unavailable_title),
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = stringResource(Res.string.service_unavailable_body),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

@Composable
private fun ServiceCard(
    entry: ServiceEntry,
    onClick: () -> Unit,
) {
    val tint = serviceTint(entry.id)
    // This one flag both disables the Surface's click and switches the badge to the unavailable
    // wording.
    val available = serviceHasAvailableTarget(entry)

    Surface(
        onClick = onClick,
        enabled = available,
        modifier = Modifier
            .fillMaxWidth()
            .height(ServiceCardHeight),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLowest,
        tonalElevation = 0.dp,
        shadowElevation = 1.dp,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            ServiceVisual(
                entry = entry,
                tint = tint,
                available = available,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(ServiceVisualHeight),
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 13.dp, vertical = 11.dp),
            ) {
                Text(
                    text = entry.title,
                    style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
                // A blank or whitespace-only subtitle falls back to the default subtitle string.
                Text(
                    text = entry.subtitle?.trim()?.takeIf { it.isNotEmpty() }
                        ?: stringResource(Res.string.service_default_subtitle),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
private fun ServiceVisual(
    entry: ServiceEntry,
    tint: ServiceTint,
    available: Boolean,
    modifier: Modifier = Modifier,
) {
    val icon = serviceIcon(entry.icon)
    // Only the top corners are rounded, matching the card's 20dp shape above the text area.
    Box(
        modifier = modifier.clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)),
    ) {
        // An invalid or missing image URL skips Coil and draws the fallback directly. During
        // loading and after an error the fallback also fills the slot, so the visual area never
        // renders empty.
        val imageUrl = normalizeServiceHttpUrl(entry.imageUrl)
        if (imageUrl == null) {
            ServiceVisualFallback(icon, tint)
        } else {
            SubcomposeAsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                loading = { ServiceVisualFallback(icon, tint) },
                error = { ServiceVisualFallback(icon, tint) },
                contentScale = ContentScale.Crop,
            )
        }

        // The badge chip sits over the top-end corner of the image or fallback. No chip is drawn
        // when serviceBadge returns null.
        val badge = serviceBadge(entry, available)
        if (badge != null) {
            Surface(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(9.dp),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                Text(
                    text = badge,
                    modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun ServiceVisualFallback(
    icon: ImageVector,
    tint: ServiceTint,
) {
    // The gradient runs from the theme's primaryContainer to the service's tint container. The
    // icon sits in a translucent rounded square at the bottom end, and the two small circles are
    // purely decorative.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    colors = listOf(MaterialTheme.colorScheme.primaryContainer, tint.container),
                ),
            ),
    ) {
        Box(
            modifier = Modifier.align(Alignment.BottomEnd)
                .padding(end = 12.dp, bottom = 9.dp)
                .size(64.dp)
                .background(
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.54f),
                    shape = RoundedCornerShape(21.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = tint.content,
            )
        }
        Box(
            modifier = Modifier.align(Alignment.TopStart).padding(start = 13.dp, top = 12.dp)
                .size(18.dp)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.20f), CircleShape),
        )
        Box(
            modifier = Modifier.align(Alignment.Center).padding(end = 36.dp)
                .size(9.dp)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.28f), CircleShape),
        )
    }
}

/**
 * This is Composable only because it reads string resources.
 */
@Composable
private fun serviceBadge(entry: ServiceEntry, available: Boolean): String? {
    val explicitBadge = entry.badge?.trim()?.takeIf(String::isNotEmpty)
    // Unavailability takes precedence over the type label. An unavailable service with badge "New"
    // still shows "New", but without a badge it shows the unavailable string.
    if (!available) return explicitBadge ?: stringResource(Res.string.service_unavailable_badge)
    if (explicitBadge != null) return explicitBadge
    // For an available service with no explicit badge, the label follows the type. Internal
    // services get no chip.
    return when (entry.type) {
        ServiceType.External -> stringResource(Res.string.service_external_badge)
        ServiceType.Webview -> stringResource(Res.string.service_web_badge)
        ServiceType.ChatBot -> stringResource(Res.string.service_chat_badge)
        ServiceType.Dashboard -> stringResource(Res.string.service_dashboard_badge)
        ServiceType.Internal -> null
    }
}

private fun serviceTint(seed: String): ServiceTint {
    // hashCode can be negative, so clearing the sign bit keeps the index within 0..4. For example,
    // a hash of -7 becomes 2147483641, and 2147483641 % 5 = 1.
    val safeIndex = seed.hashCode().and(Int.MAX_VALUE) % ServiceTints.size
    return ServiceTints[safeIndex]
}

/**
 * Matching is exact and case-sensitive, and several ids share one icon ("support_agent" and
 * "media"). Any unlisted id, such as "apps", gets the generic services icon.
 */
private fun serviceIcon(id: String): ImageVector = when (id) {
    "lightbulb"      -> PerchIcons.bulb
    "calendar_month" -> PerchIcons.calendar
    "monitoring"     -> PerchIcons.chart
    "description"    -> PerchIcons.document
    "school"         -> PerchIcons.school
    "work"           -> PerchIcons.briefcase
    "event"          -> PerchIcons.star
    "support_agent"  -> PerchIcons.headset
    "media"          -> PerchIcons.headset
    "group"          -> PerchIcons.group
    "org"            -> PerchIcons.badgeCard
    "menu_book"      -> PerchIcons.book
    "flag"           -> PerchIcons.sparkle
    "logout"         -> PerchIcons.logout
    else             -> PerchIcons.services
}

/**
 * Shared by the grid with the raw dp width. For example, 600f gives 3 columns and 599.9f gives 2.
 */
fun serviceGridColumnCount(widthDp: Float): Int =
    if (widthDp >= ExpandedServiceGridWidthDp) 3 else 2
