/*
 * Kinds of saved research view; Workspace is the default type.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ResearchSavedViewType {
    Workspace,
    Insights,
    Segments,
    Questions,
    Actions
}
