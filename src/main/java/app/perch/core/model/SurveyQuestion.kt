package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from serialized input. By default a question is required and
 * its scale runs 0 to 10, because effectiveScaleMax falls back to steps.
 */
@Serializable
public data class SurveyQuestion(
    val id: String,
    val type: QuestionType,
    val title: String,
    val description: String? = null,

    // Choices
    val options: List<String> = emptyList(),

    // Matrix
    val matrixRows: List<String> = emptyList(),
    val matrixColumns: List<String> = emptyList(),

    val required: Boolean = true,
    val maxChoices: Int? = null,

    // Numeric scale
    val steps: Int = 10,

    // Labels
    val minLabel: String? = null,
    val maxLabel: String? = null,

    val placeholder: String? = null,
    val randomizeOptions: Boolean = false,

    // Scale bounds
    val scaleMin: Int = 0,
    val scaleMax: Int? = null,

    val maxLength: Int? = null,
) {
    /**
     * The effective upper bound for the scale: [scaleMax] if set, else [steps].
     */
    val effectiveScaleMax: Int get() = scaleMax ?: steps
}
