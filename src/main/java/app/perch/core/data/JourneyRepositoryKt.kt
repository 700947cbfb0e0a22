@file:JvmName("JourneyRepositoryKt")

package app.perch.core.data

/**
 * Private to this file, so no other file can reference this key.
 */
private const val JourneyKey = "journey.progress"
