package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Опрос.
 *
 * Обратная совместимость со старым подмножеством:
 *   * данные только с `{id,title,description,anonymous,rewardPoints,questions}`
 *     → все остальные поля имеют дефолты, парсинг не падает;
 *   * `anonymous` сохранён.
 *
 * Граф вопросов (`branching`/`conditions`) — ТОЛЬКО в `logicRules`, здесь его нет.
 */
@Serializable
data class Survey(
    val id: String,
    val title: String,
    val description: String? = null,
    val anonymous: Boolean = true,
    val rewardPoints: Int = 0,
    val questions: List<SurveyQuestion> = emptyList(),
    val status: SurveyStatus = SurveyStatus.Active,
    val schemaVersion: Int = 2,
    val version: Int = 1,
    val identityMode: SurveyIdentityMode? = null,
    val estimatedMinutes: Int = 3,
    val language: String = "ru",
    val audienceId: String? = null,
    val audience: Audience = Audience(),
    val welcome: SurveyWelcome = SurveyWelcome(),
    val thankYou: SurveyThankYou = SurveyThankYou(),
    val theme: SurveyTheme = SurveyTheme(),
    val settings: SurveySettings = SurveySettings(),
    val logicRules: List<SurveyLogicRule> = emptyList(),
) {
    /**
     * Эффективный режим идентификации с фолбэком на legacy `anonymous`.
     * Если `identityMode` null —
     * `anonymous=true`→Anonymous, иначе→Confidential.
     */
    val effectiveIdentityMode: SurveyIdentityMode
        get() = identityMode ?: if (anonymous) SurveyIdentityMode.Anonymous else SurveyIdentityMode.Confidential
}
