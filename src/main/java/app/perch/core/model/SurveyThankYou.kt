/*
 * Serializable title, nullable description and benchmark flag; any field absent from decoded input
 * takes the default shown here.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SurveyThankYou(
    val title: String = "Спасибо за ответ!",
    val description: String? = "Ваш ответ сохранён.",
    val showBenchmark: Boolean = false
)
