/*
 * Exposes the tenant configuration as a flow and lets callers update its branding through a
 * suspending call.
 */
package app.perch.core.data

import app.perch.core.model.Branding
import app.perch.core.model.TenantConfig
import kotlinx.coroutines.flow.Flow

interface TenantConfigRepository {
    fun config(): Flow<TenantConfig>
    suspend fun updateBranding(branding: Branding)
}
