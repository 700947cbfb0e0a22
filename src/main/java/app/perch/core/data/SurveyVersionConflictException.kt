/*
 * An IllegalStateException signalling a conflict between survey versions.
 */
package app.perch.core.data

class SurveyVersionConflictException : IllegalStateException("survey_version_conflict")
