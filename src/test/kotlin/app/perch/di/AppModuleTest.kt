package app.perch.di

import androidx.lifecycle.ViewModel

import app.perch.data.AppConfig
import app.perch.feature.survey.SurveyViewModel
import app.perch.stopApp

import com.russhwolf.settings.Settings

import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.definition.Kind
import org.koin.core.parameter.parametersOf

/**
 * Every definition of [appModule] resolves, in mock and in remote mode. Definitions are read from
 * the module itself, so a binding added later is covered without touching this test.
 */
@OptIn(ExperimentalCoroutinesApi::class, KoinInternalApi::class)
class AppModuleTest {
    @BeforeTest
    fun setUp() {
        Settings().clear()
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @AfterTest
    fun tearDown() {
        Dispatchers.resetMain()
    }

    @Test
    fun mockModeResolvesEveryDefinition() = resolveAll(AppConfig(remoteEnabled = false, baseUrl = "http://127.0.0.1:1"))

    /** Port 1 refuses connections: construction must not need the server. */
    @Test
    fun remoteModeResolvesEveryDefinition() = resolveAll(AppConfig(remoteEnabled = true, baseUrl = "http://127.0.0.1:1"))

    private fun resolveAll(config: AppConfig) {
        val module = appModule(config)
        val koin = startKoin { modules(module) }.koin
        try {
            val definitions = module.mappings.values.map { it.beanDefinition }.distinct()
            val viewModels = definitions.filter { it.kind == Kind.Factory }
            // Singletons and view models both present: the module was read, not an empty list.
            assertEquals(35, definitions.count { it.kind == Kind.Singleton })
            assertEquals(29, viewModels.size, viewModels.joinToString { it.primaryType.simpleName.orEmpty() })
            for (definition in definitions) {
                // Parameterised view models take an id (and the survey one a preselected option).
                val params = if (definition.primaryType == SurveyViewModel::class) parametersOf("pulse-week", 0)
                else parametersOf("id-1")
                val instance: Any = koin.get(definition.primaryType, definition.qualifier) { params }
                assertTrue(definition.primaryType.isInstance(instance), "${definition.primaryType} -> $instance")
                if (definition.kind == Kind.Factory) assertTrue(instance is ViewModel, "${definition.primaryType}")
            }
        } finally {
            koin.stopApp()
        }
    }
}
