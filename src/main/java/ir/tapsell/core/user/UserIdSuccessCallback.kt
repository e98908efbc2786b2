/*
 * Reduces a user id response to its id string, matching the success callback that callBy takes.
 */
package ir.tapsell.core.user

import ir.tapsell.core.network.model.UserIdResponse

class UserIdSuccessCallback(private val onSuccess: (String) -> Unit) : (UserIdResponse) -> Unit {
    override fun invoke(response: UserIdResponse) {
        onSuccess(response.userId)
    }
}
