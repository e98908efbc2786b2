/*
 * A three-way outcome that BasicTapsellTask reads after perform; whichever of success and retry is
 * called last decides it.
 */
package ir.tapsell.core.internal.task

/**
 * Settled by a task's callbacks; null while neither has run.
 */
class TaskResult {
    @Volatile
    internal var succeeded: Boolean? = null
        private set

    fun success() {
        succeeded = true
    }

    fun retry() {
        succeeded = false
    }
}
