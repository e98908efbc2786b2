/*
 * Exactly one callback runs per call, before callBy returns, so a worker can settle its TaskResult
 * inside perform. An exception thrown by either callback is not caught here and reaches the
 * caller.
 */
package ir.tapsell.core.utils.common

import retrofit2.Call
import retrofit2.HttpException

/**
 * Runs the call on the caller's thread: a successful body goes to onSuccess; an I/O or parsing
 * error, an error status or an empty body goes to onFailure.
 */
fun <T> Call<T>.callBy(onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
    val response = try {
        execute()
    } catch (e: Exception) {
        onFailure(e)
        return
    }
    val body = response.body()
    if (response.isSuccessful && body != null) onSuccess(body) else onFailure(HttpException(response))
}
