package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Top-level Home data model.
 */
@Serializable
data class HomeSnapshot(
    val userName: String,
    val userFullName: String,
    val shiftLabel: String? = null,
    val stories: List<StoryChannel> = emptyList(),
    val pulse: PulseSurvey? = null,
    val banners: List<Banner> = emptyList(),
    val quickActions: List<QuickAction> = emptyList(),
    val meetings: List<Meeting> = emptyList(),
    val deadline: LearningDeadline? = null,
)
