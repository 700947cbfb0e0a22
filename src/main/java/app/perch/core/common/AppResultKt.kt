@file:JvmName("AppResultKt")

package app.perch.core.common

@Suppress("TooGenericExceptionCaught")
inline fun <T> runCatchingResult(block: () -> T): AppResult<T> = try {
    AppResult.Success(block())
} catch (cause: Throwable) {
    // Any Throwable becomes Error; a null message falls back to the fixed text.
    AppResult.Error(message = cause.message ?: "Unknown error", cause = cause)
}
