/*
 * Enumerates three submission failure kinds: Busy, Server and Network, in that ordinal order.
 */
package app.perch.feature.survey

enum class SurveySubmissionFailureKind {
    Busy,
    Server,
    Network,
}
