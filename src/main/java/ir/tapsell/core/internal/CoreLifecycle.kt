/*
 * A one-way flag: once a user id is reported available, nothing here clears it.
 */
package ir.tapsell.core.internal

class CoreLifecycle {
    @Volatile
    var isUserIdAvailable: Boolean = false
        private set

    fun userIdAvailable() {
        isUserIdAvailable = true
    }
}
