/*
 * Enumerates the reasons a survey question can fail validation, stored in
 * SurveyUiState.validationError.
 */
package app.perch.feature.survey

enum class SurveyValidationError {
    Required,
    InvalidDate,
    InvalidEmail,
    ContactConsent,
    TooLong,
    TooManyChoices,
}
