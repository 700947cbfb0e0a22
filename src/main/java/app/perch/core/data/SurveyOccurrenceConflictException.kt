package app.perch.core.data

/**
 * The request names an occurrence other than the active one. Handlers of IllegalStateException also
 * catch it.
 */
class SurveyOccurrenceConflictException : IllegalStateException("survey_occurrence_conflict")
