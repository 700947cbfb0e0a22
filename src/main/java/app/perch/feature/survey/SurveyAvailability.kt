/*
 * Names five survey availability states, with no behaviour attached.
 */
package app.perch.feature.survey

enum class SurveyAvailability { Available, Scheduled, Draft, Paused, Closed }
