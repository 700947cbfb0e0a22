/*
 * Serializable notification entry with a category and a read flag; route may be omitted and then
 * defaults to null.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class NotificationItem(
    val id: String,
    val category: NotificationCategory,
    val title: String,
    val body: String,
    val timeLabel: String,
    val read: Boolean,
    val route: String? = null,
)
