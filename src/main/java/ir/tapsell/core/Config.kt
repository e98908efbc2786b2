/*
 * Typed readers over the fetched config for the user id refresh: it stays off, with a 24-hour
 * interval, until the config says otherwise.
 */
package ir.tapsell.core

import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.hours

val CoreConfig.userIdUpdateEnabled: Boolean
    get() = getBoolean("userIdUpdateEnabled", false)

val CoreConfig.userIdUpdateInterval: Time
    get() = hours(getLong("userIdUpdateInterval", 24L))
