/*
 * Supplies the user id and keeps its background refresh in line with the config. captureUserId
 * either signals the lifecycle at once, when an id is stored, or queues a one-time fetch job. It
 * then schedules or cancels the periodic job according to the config, and repeats that choice on
 * each config update. fetchUserId is what the job calls: it sends the request, stores the returned
 * id, signals the lifecycle, and completes or retries the job.
 */
package ir.tapsell.core.user

import ir.tapsell.core.NetworkCourier
import ir.tapsell.core.UserInfoHolder
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.CoreLifecycle
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.network.model.UserIdRequest
import ir.tapsell.core.tasks.UserIdRequestTask
import ir.tapsell.core.userIdUpdateEnabled
import ir.tapsell.core.userIdUpdateInterval
import ir.tapsell.core.utils.common.callBy

class UserIdProvider(
    private val coreLifecycle: CoreLifecycle,
    private val networkCourier: NetworkCourier,
    private val userInfoHolder: UserInfoHolder,
    private val taskScheduler: TaskScheduler,
    private val tapsellConfig: CoreConfig
) {

    /**
     * An empty stored string counts as "no id". In that case the lifecycle is signalled later, by
     * fetchUserId, when the fetch succeeds.
     */
    internal fun captureUserId() {
        val userId = userInfoHolder.get()
        if (userId.isNotEmpty()) {
            coreLifecycle.userIdAvailable()
        } else {
            taskScheduler.scheduleTask(UserIdRequestTask.UserIdRequestOneTimeOptions)
        }
        if (tapsellConfig.userIdUpdateEnabled) {
            taskScheduler.schedulePeriodicTask(
                UserIdRequestTask.UserIdRequestPeriodicOptions(
                    tapsellConfig.userIdUpdateInterval
                )
            )
        } else {
            taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
        }

        // The listener applies the same enable-or-cancel rule again, so turning updates off in a
        // later config cancels TASK_ID, and turning them on schedules the series.
        tapsellConfig.onConfigUpdate {
            if (tapsellConfig.userIdUpdateEnabled) {
                taskScheduler.schedulePeriodicTask(
                    UserIdRequestTask.UserIdRequestPeriodicOptions(
                        tapsellConfig.userIdUpdateInterval
                    )
                )

            } else {
                taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
            }
        }
    }

    /**
     * Failure always calls retry, so the number of attempts is bounded only by the
     * maxAttemptsCount of whichever options enqueued the job.
     */
    internal fun fetchUserId(result: TaskResult) {
        val onSuccess: (String) -> Unit = {
            if (it != null) userInfoHolder.set(it)
            coreLifecycle.userIdAvailable()
            result.success()
        }
        val onFailure: (Throwable) -> Unit = {
            result.retry()
        }

        // The request carries the device info from the courier along with mediationApplicationId.
        networkCourier.service.requestUserId(
            TapsellInternals.mediationApplicationId,
            UserIdRequest(
                networkCourier.deviceInfoProvider.deviceInfo
            )
        ).callBy(UserIdSuccessCallback(onSuccess), onFailure)
    }

    /**
     * Maps an empty stored value to null, so callers see either a real id or null.
     */
    internal val userId: String?
        get() = userInfoHolder.get().takeIf { it.isNotEmpty() }

    /**
     * Both sides map empty to null before comparing. For example, stored "abc" with no config
     * entry gives true, and stored "" with config "" gives null == null, which is false.
     */
    val isUserIdChanged: Boolean get() = userId != tapsellConfig.getString("userId", "").takeIf { it.isNotEmpty() }

}
