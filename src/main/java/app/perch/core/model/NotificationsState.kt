/*
 * Serializable snapshot of notification items plus an on/off flag for each category.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationsState(
    val items: List<NotificationItem>,
    val settings: Map<NotificationCategory, Boolean>,
)
