package app.perch.data

/** Базовый URL бэкенда по умолчанию; у каждой платформы свой. */
expect fun defaultBaseUrl(): String

/** Конфигурация приложения: удалённый режим и базовый URL. */
data class AppConfig(
    val remoteEnabled: Boolean = false,
    val baseUrl: String = defaultBaseUrl(),
) {
    companion object {
        /**
         * Собирает типизированный конфиг из строковых значений; пустые или
         * нераспознанные значения берутся из [defaults].
         */
        fun resolve(
            remoteEnabled: String?,
            baseUrl: String?,
            defaults: AppConfig = AppConfig(),
        ): AppConfig = AppConfig(
            remoteEnabled = remoteEnabled.toConfigBoolean(defaults.remoteEnabled),
            baseUrl = normalizedBaseUrl(baseUrl, defaults.baseUrl),
        )
    }
}

private fun String?.toConfigBoolean(fallback: Boolean): Boolean =
    when (this?.trim()?.lowercase()) {
        "true", "1", "yes", "on" -> true
        "false", "0", "no", "off" -> false
        else -> fallback
    }

private fun normalizedBaseUrl(value: String?, fallback: String): String =
    value?.trim()?.trimEnd('/')
        ?.takeIf(String::isNotEmpty)
        ?: fallback.trim().trimEnd('/')
