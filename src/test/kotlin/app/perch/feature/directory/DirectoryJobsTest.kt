package app.perch.feature.directory

import app.perch.MockViewModelTest
import app.perch.di.appModule

import kotlin.test.Test
import kotlin.test.assertEquals

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest

/** The colleague directory's filters, on the view model [appModule] builds, in mock mode. */
@OptIn(ExperimentalCoroutinesApi::class)
class DirectoryJobsTest : MockViewModelTest() {
    /**
     * A unit keeps its own colleagues; a name (any case, any part) narrows them further, and one
     * from another unit finds nobody there until the unit filter is lifted. The unit chips stay
     * the same whatever is filtered.
     */
    @Test
    fun filteringByAUnitAndByANameCombines() = runTest {
        val directory = koin.get<DirectoryViewModel>()
        subscribe(directory.state)
        suspend fun shown(unit: String?, query: String): List<String> {
            directory.setUnit(unit)
            directory.setQuery(query)
            return directory.state.first { it.unitFilter == unit && it.query == query && it.units.isNotEmpty() }
                .colleagues.map { it.name }
        }
        assertEquals(9, shown(null, "").size)

        assertEquals(listOf("Инна Сорокина", "Дарья Кузнецова", "Олег Титов", "Нина Журавлёва"), shown("Офис", ""))
        assertEquals(listOf("Олег Титов"), shown("Офис", "ТИТОВ"))
        assertEquals(emptyList(), shown("Офис", "зайц"))
        assertEquals(listOf("Елена Зайцева"), shown(null, "зайц"))
        assertEquals(listOf("Цех №2", "Офис"), directory.state.value.units)
    }
}
