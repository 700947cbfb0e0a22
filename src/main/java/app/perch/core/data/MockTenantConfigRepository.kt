package app.perch.core.data

import app.perch.core.model.Branding
import app.perch.core.model.ServiceEntry
import app.perch.core.model.TenantConfig
import app.perch.core.tenant.defaultTenantConfig
import kotlinx.coroutines.flow.Flow

/**
 * Tenant config repository over a [PersistedFlow], seeded with the bundled
 * default config when [store] is absent or holds no snapshot.
 * [updateServices] is an extra mutator outside the
 * [TenantConfigRepository] interface.
 */
class MockTenantConfigRepository(
    store: StateStore? = null,
    /**
     * Module keys force-disabled regardless of the stored config.
     */
    forcedDisabledModules: Set<String> = emptySet()
) : TenantConfigRepository {
    /**
     * "tenant.config" names the stored snapshot; changing it orphans any saved config and falls
     * back to the default.
     */
    private val state: PersistedFlow<TenantConfig> =
        PersistedFlow(store, "tenant.config", TenantConfig.serializer(), seed = { defaultTenantConfig })

    init {
        // Self-healing migration: a previously-persisted config that
        // still has a forced-off module enabled would otherwise override
        // the seed default forever. Strip it back out on disk, not just
        // at seed time.
        val forced = forcedDisabledModules intersect state.value.modules.keys
        // Only keys already in the stored map count, so a forced key absent there stays absent.
        // Saves only when one is still enabled.
        if (forced.any { state.value.modules[it] == true }) {
            state.update { cfg -> cfg.copy(modules = cfg.modules + forced.associateWith { false }) }
        }
    }

    override fun config(): Flow<TenantConfig> = state.flow
    fun current(): TenantConfig = state.value

    override suspend fun updateBranding(branding: Branding) {
        state.update { it.copy(branding = branding) }
    }

    /**
     * Outside the interface, so callers need the concrete type.
     */
    suspend fun updateServices(services: List<ServiceEntry>) {
        state.update { it.copy(services = services) }
    }
}
