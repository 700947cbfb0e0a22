package app.perch.data

/** На Android 10.0.2.2 — loopback хоста из эмулятора. */
actual fun defaultBaseUrl(): String = "http://10.0.2.2:8080"
