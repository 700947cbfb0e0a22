/*
 * A two-case result: Success holds a value, Error a message and optional cause; runCatchingResult
 * wraps a block's outcome in one.
 */
package app.perch.core.common

sealed interface AppResult<out T> {
    data class Success<T>(val data: T) : AppResult<T>
    data class Error(val message: String, val cause: Throwable? = null) : AppResult<Nothing>

    fun <R> map(transform: (T) -> R): AppResult<R> = when (this) {
        is Success -> Success(transform(data))
        is Error -> this
    }

    fun getOrNull(): T? = (this as? Success)?.data
}

@Suppress("TooGenericExceptionCaught")
inline fun <T> runCatchingResult(block: () -> T): AppResult<T> = try {
    AppResult.Success(block())
} catch (cause: Throwable) {
    AppResult.Error(message = cause.message ?: "Unknown error", cause = cause)
}
