/*
 * Settle a config fetch's TaskResult: success merges the fetched map into the shared config, which
 * runs the config's listeners on this thread, and only then marks success; failure just marks a
 * retry.
 */
package ir.tapsell.core

import ir.tapsell.core.internal.task.TaskResult

class ConfigSuccessCallback(
    private val provider: TapsellConfigProvider,
    private val result: TaskResult
) : (Map<String, Any?>) -> Unit {
    override fun invoke(values: Map<String, Any?>) {
        provider.config.update(values)
        result.success()
    }
}

/**
 * Leaves the config as it was; the task options bound how often the fetch is retried.
 */
class ConfigFailureCallback(
    provider: TapsellConfigProvider,
    private val result: TaskResult
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        result.retry()
    }
}
