/*
 * Contract for the home widget layout: reordering by delta, hiding widgets, toggling the AI day
 * option and resetting.
 */
package app.perch.core.data

import app.perch.core.model.HomeLayout
import kotlinx.coroutines.flow.Flow

interface HomeLayoutRepository {
    fun layout(): Flow<HomeLayout>
    suspend fun move(widgetId: String, delta: Int)
    suspend fun setHidden(widgetId: String, hidden: Boolean)
    suspend fun setAiDay(enabled: Boolean)
    suspend fun reset()
}

private const val LayoutKey = "home.layout"
