/*
 * Keeps the home screen layout in a MutableStateFlow whose first value is read from Settings when
 * the repository is built. Every public change runs through mutate, which applies a transform
 * inside state.update and writes the result back as JSON under one key, so collectors of layout()
 * and the stored copy move together. MutableStateFlow.update can rerun its lambda if the value
 * changes during the call, so the write can happen more than once.
 */
package app.perch.core.data

import app.perch.core.model.HomeLayout
import app.perch.core.model.HomeWidgetIds

import com.russhwolf.settings.Settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

class SettingsHomeLayoutRepository(
    private val settings: Settings,
    private val json: Json = Json { ignoreUnknownKeys = true },
) : HomeLayoutRepository {
    // read() runs once here, so changes made to the stored key by other code later are not picked
    // up.
    private val state = MutableStateFlow(read())
    override fun layout(): Flow<HomeLayout> = state

    override suspend fun setHidden(widgetId: String, hidden: Boolean) = mutate {
        it.copy(hidden = if (hidden) it.hidden + widgetId else it.hidden - widgetId)
    }

    // Swaps the widget with the one at the target position.
    override suspend fun move(widgetId: String, delta: Int) = mutate {
        val order = it.order.toMutableList()
        val from = order.indexOf(widgetId)
        val to = from + delta
        // Example: with order [a, b, c], move("c", -1) gives from 2 and to 1, so the result is [a,
        // c, b]. An unknown id or a target past either end returns the layout unchanged, but
        // mutate still writes it.
        if (from < 0 || to !in order.indices) it else it.copy(order = order.apply {
            val item = this[to]
            this[to] = this[from]
            this[from] = item
        })
    }

    override suspend fun setAiDay(enabled: Boolean) = mutate { it.copy(aiDay = enabled) }
    override suspend fun reset() = mutate { HomeLayout(HomeWidgetIds.default) }

    private fun mutate(transform: (HomeLayout) -> HomeLayout) {
        state.update {
            transform(it).also { value ->
                settings.putString(KEY, json.encodeToString(HomeLayout.serializer(), value))
            }
        }
    }

    // Falls back to the default layout and appends default widgets missing from a saved order.
    private fun read(): HomeLayout {
        val raw = settings.getStringOrNull(KEY) ?: return HomeLayout(HomeWidgetIds.default)
        // Stored text that fails to decode yields the default layout instead of an exception.
        // ignoreUnknownKeys lets extra saved fields through.
        val saved = runCatching { json.decodeFromString(HomeLayout.serializer(), raw) }.getOrNull() ?: return HomeLayout(HomeWidgetIds.default)
        // Example: a saved order [b, a] with defaults [a, b, c] becomes [b, a, c]. Saved ids that
        // are not defaults stay in place.
        val missing = HomeWidgetIds.default.filterNot(saved.order::contains)
        return if (missing.isEmpty()) saved else saved.copy(order = saved.order + missing)
    }

    private companion object {
        const val KEY = "home.layout"
    }
}
