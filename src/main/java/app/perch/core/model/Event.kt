/*
 * Carries one event's display text, going count and the viewer's RSVP; a missing myRsvp decodes as
 * RsvpStatus.None.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Event(
    val id: String,
    val title: String,
    val description: String,
    val whenLabel: String,
    val location: String,
    val emoji: String,
    val category: String,
    val goingCount: Int,
    val myRsvp: RsvpStatus = RsvpStatus.None,
)
