package app.perch.core.data

import app.perch.core.model.TenantConfig

/** Read-only view of the tenant configuration. */
interface PerchApi {
    /**
     * One-shot suspend read, with no stream of later changes.
     */
    suspend fun tenantConfig(): TenantConfig
}
