/*
 * Answers every tenantConfig call with the same shared defaultTenantConfig value.
 */
package app.perch.core.data

import app.perch.core.model.TenantConfig
import app.perch.core.tenant.defaultTenantConfig

/** DEV-заглушка: отдаёт дефолтный тенант. */
class MockPerchApi : PerchApi {
    override suspend fun tenantConfig(): TenantConfig = defaultTenantConfig
}
