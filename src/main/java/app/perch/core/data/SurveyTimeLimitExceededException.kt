/*
 * An IllegalStateException signalling that the survey's time limit was exceeded.
 */
package app.perch.core.data

class SurveyTimeLimitExceededException : IllegalStateException("survey_time_limit_exceeded")
