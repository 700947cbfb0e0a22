package app.perch

import app.perch.core.data.MockTenantConfigRepository
import app.perch.core.data.TenantConfigRepository
import app.perch.core.tenant.defaultTenantConfig
import app.perch.data.AppConfig
import app.perch.di.appModule

import com.russhwolf.settings.Settings

import io.ktor.client.HttpClient

import kotlin.test.AfterTest
import kotlin.test.BeforeTest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain

import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Starts the app's Koin with [appModule] for [config] (mock mode by default), after clearing what
 * an earlier run or test left in Settings (session, layout, journey, profile, drafts, caches), and
 * signed in with a session token.
 */
internal fun startApp(config: AppConfig = AppConfig()): Koin {
    Settings().apply { clear(); putString("session.token", "test-token") }
    return startKoin { modules(appModule(config)) }.koin
}

/** Cancels the app's scope and closes its HTTP client (remote mode holds connections), then stops Koin. */
internal fun Koin.stopApp() {
    get<CoroutineScope>().cancel()
    get<HttpClient>().close()
    stopKoin()
}

/**
 * Gives the mock tenant the default services with [id]'s module gate lifted (a service without a
 * module is always enabled), for a job whose module the default tenant switches off.
 */
internal fun Koin.enableMockService(id: String) {
    val tenant = get<TenantConfigRepository>() as MockTenantConfigRepository
    runBlocking { tenant.updateServices(defaultTenantConfig.services.map { if (it.id == id) it.copy(moduleId = null) else it }) }
}

/** A test of the app in mock mode: [koin] is started by [startApp] before each test and stopped after it. */
abstract class MockAppTest {
    protected lateinit var koin: Koin
        private set

    @BeforeTest
    fun startMockApp() {
        koin = startApp()
    }

    @AfterTest
    fun stopMockApp() {
        stopKoin()
    }
}

/**
 * A [MockAppTest] of view models: their viewModelScope runs on Dispatchers.Main, which is an
 * [UnconfinedTestDispatcher] for each test.
 */
@OptIn(ExperimentalCoroutinesApi::class)
abstract class MockViewModelTest : MockAppTest() {
    @BeforeTest
    fun setTestMain() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @AfterTest
    fun resetTestMain() {
        Dispatchers.resetMain()
    }

    /** Keeps a WhileSubscribed state flow collected for the rest of the test. */
    protected fun TestScope.subscribe(flow: Flow<*>) {
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { flow.collect {} }
    }
}
