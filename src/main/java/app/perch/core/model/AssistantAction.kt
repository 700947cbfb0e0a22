/*
 * A serializable labelled action that opens an in-app route, not primary unless set.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AssistantAction(
    val label: String,
    /** In-app route to open. */
    val route: String,
    val primary: Boolean = false,
)
