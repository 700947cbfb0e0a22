/*
 * Outcomes of recording a content event: appended, repeated id, or clashing id.
 */
package app.perch.core.data

enum class ContentEventRecordResult { Recorded, Duplicate, Conflict }
