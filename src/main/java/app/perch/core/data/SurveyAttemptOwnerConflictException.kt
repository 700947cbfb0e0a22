package app.perch.core.data

/**
 * A survey attempt conflicts with another attempt over its owner.
 */
class SurveyAttemptOwnerConflictException : IllegalStateException("attempt_owner_conflict")
