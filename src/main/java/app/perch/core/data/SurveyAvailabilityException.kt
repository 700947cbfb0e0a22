/*
 * Defines an availability failure whose code also serves as the exception message.
 */
package app.perch.core.data

class SurveyAvailabilityException(val code: String) : IllegalStateException(code)
