/*
 * Describes a task for TaskScheduler: the worker class, the unique name, the retry backoff, the
 * attempt cap that BasicTapsellTask reads back from input data, and the required network. The
 * one-time and periodic subclasses add the policy for a task already held under the same name, and
 * periodic ones also add the interval and the flex window.
 */
package ir.tapsell.core.internal.task

import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import ir.tapsell.core.utils.common.Time
import kotlin.reflect.KClass

abstract class TaskOptions {
    abstract fun task(): KClass<out BasicTapsellTask>

    /**
     * The unique work name, by which the task is replaced, kept and cancelled.
     */
    abstract fun taskId(): String

    abstract fun backoffDelay(): Time

    abstract fun backoffPolicy(): BackoffPolicy

    abstract fun maxAttemptsCount(): Int

    abstract fun networkType(): NetworkType
}

abstract class OneTimeTaskOptions : TaskOptions() {
    abstract fun existingWorkPolicy(): ExistingWorkPolicy
}

abstract class PeriodicTaskOptions : TaskOptions() {
    abstract fun existingWorkPolicy(): ExistingPeriodicWorkPolicy

    abstract fun repeatInterval(): Time

    abstract fun flexibilityTime(): Time
}
