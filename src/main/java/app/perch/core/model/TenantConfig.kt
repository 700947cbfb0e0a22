package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Resolved tenant configuration: branding, terminology, values, modules,
 * home entries and services.
 */
@Serializable
data class TenantConfig(
    val tenantId: String,
    val branding: Branding,
    val terminology: Map<String, String> = emptyMap(),
    val values: List<String> = emptyList(),
    val modules: Map<String, Boolean> = emptyMap(),
    val home: List<String> = emptyList(),
    val services: List<ServiceEntry> = emptyList(),
) {
    /**
     * Modules missing from the map count as disabled; only an explicit true enables one.
     */
    fun isModuleEnabled(id: String): Boolean = modules[id] == true
    /**
     * A service with no moduleId is always enabled; otherwise it follows its module's flag.
     */
    fun isServiceEnabled(service: ServiceEntry): Boolean =
        service.moduleId?.let(::isModuleEnabled) ?: true

    /** The tenant's term for [key], or [fallback] if none is configured. */
    fun term(key: String, fallback: String): String = terminology[key] ?: fallback
}
