package app.perch

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

import app.perch.data.AppConfig
import app.perch.di.appModule

import org.koin.core.context.startKoin

/** Desktop start: reads the settings from the environment, starts Koin and opens the app's window. */
fun main() {
    val config = AppConfig.resolve(
        remoteEnabled = System.getenv("PERCH_REMOTE_ENABLED"),
        baseUrl = System.getenv("PERCH_BASE_URL"),
    )
    startKoin { modules(appModule(config)) }
    application {
        Window(onCloseRequest = ::exitApplication, title = AppName) { App() }
    }
}

/** The app's name, as the launcher shows it. */
const val AppName = "Perch"
