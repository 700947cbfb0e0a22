/*
 * Enumerates three survey phases, with ordinals following the order Welcome, Questions, Done.
 */
package app.perch.feature.survey

enum class SurveyPhase {
    Welcome,
    Questions,
    Done,
}
