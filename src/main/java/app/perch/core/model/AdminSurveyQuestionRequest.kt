package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Payload for a survey question sent through the admin API.
 */
@Serializable
data class AdminSurveyQuestionRequest(
    val id: String? = null,
    val type: QuestionType,
    val title: String,
    val description: String? = null,
    val options: List<String> = emptyList(),
    val matrixRows: List<String> = emptyList(),
    val matrixColumns: List<String> = emptyList(),
    val required: Boolean = true,
    val maxChoices: Int? = null,
    val steps: Int = 10,
    val minLabel: String? = null,
    val maxLabel: String? = null,
    val placeholder: String? = null,
    val randomizeOptions: Boolean = false,
    val scaleMin: Int = 0,
    val scaleMax: Int? = null,
    val maxLength: Int? = null
)
