/*
 * Serializable set of six categories that a notification can be filed under.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class NotificationCategory { Recognition, Post, Survey, Idea, Journey, System }
